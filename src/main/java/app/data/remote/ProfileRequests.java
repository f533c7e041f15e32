/*
 * Static helpers for profile calls. loadCollections returns an unsent GET on the collections path
 * with profileId and articles query parameters, the flag sent as true or false.
 */
package app.data.remote;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;

import app.core.api.ApiRequest;
import io.reactivex.Single;

/**
 * Backend calls about profiles.
 */
public final class ProfileRequests {
    /**
     * There are no instances; the class only holds static calls.
     */
    private ProfileRequests() {
    }

    /** The collections of a profile, with their articles when withArticles. */
    public static Single<JsonElement> loadCollections(Service service, String profileId, boolean withArticles) {
        ApiRequest request = new ApiRequest(service, "collections");
        request.uriBuilder.appendQueryParameter("profileId", profileId)
                .appendQueryParameter("articles", String.valueOf(withArticles));
        return request.get();
    }
}
