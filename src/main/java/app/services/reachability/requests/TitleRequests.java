/*
 * Static helpers over one backend call. details asks title with the cid as a query parameter and
 * expects a JSON object. masthead and section each map that answer, so each call sends its own
 * request, and asking for both sends two.
 */
package app.services.reachability.requests;

import app.catalog.model.Newspaper;
import app.core.api.ApiRequest;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import io.reactivex.Single;

/**
 * What the backend tells of one title beyond its catalog entry: its masthead image and its
 * sections (supplements, regional editions).
 */
public final class TitleRequests {
    /**
     * No instances; only the static calls are used.
     */
    private TitleRequests() {
    }

    public static Single<JsonObject> details(Service service, String cid) {
        ApiRequest request = new ApiRequest(service, "title");
        request.uriBuilder.appendQueryParameter("cid", cid);
        return request.get().map(JsonElement::getAsJsonObject);
    }

    /** The address of the title's masthead image; fails when the title has none. */
    public static Single<String> masthead(Service service, String cid) {
        return details(service, cid).map(title -> {
            if (!title.has("masthead")) {
                // Throwing inside map makes the Single fail with this exception instead of
                // emitting a value.
                throw new NoSuchElementException("no masthead for " + cid);
            }
            return title.get("masthead").getAsString();
        });
    }

    /** The titles of one section of the title (the name of its list in the answer). */
    public static Single<List<Newspaper>> section(Service service, String cid, String section) {
        return details(service, cid).map(title -> {
            List<Newspaper> list = new ArrayList<>();
            // An absent section gives an empty list instead of an error, unlike masthead.
            if (title.has(section)) {
                for (JsonElement element : title.getAsJsonArray(section)) {
                    JsonObject item = element.getAsJsonObject();
                    Newspaper newspaper = new Newspaper();
                    newspaper.cid = item.get("cid").getAsString();
                    newspaper.title = item.get("title").getAsString();
                    // Only cid, title and service are set; the other Newspaper fields keep their
                    // defaults.
                    newspaper.service = service;
                    list.add(newspaper);
                }
            }
            return list;
        });
    }
}
