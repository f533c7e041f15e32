/*
 * Static backend calls for a title's collections and profile, plus a POST that follows or
 * unfollows a profile. The two loads are ApiRequest.get Singles mapped into app models. The follow
 * call builds its URL by hand and sends only on subscribe, through Single.fromCallable.
 */
package app.services.reachability.collections;

import android.net.Uri;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonParser;

import app.core.api.ApiRequest;
import app.reader.articles.collections.CollectionList;
import app.services.reachability.profile.ProfileInfo;
import io.reactivex.Single;

/**
 * The backend's collections and profiles of a title (cid), and following a profile.
 */
public final class CollectionRequests {
    /**
     * Only static calls; no instances.
     */
    private CollectionRequests() {
    }

    public static Single<CollectionList> loadCollections(Service service, String cid) {
        ApiRequest request = new ApiRequest(service, "collections");
        request.uriBuilder.appendQueryParameter("cid", cid);
        return request.get().map(json -> CollectionList.fromJsonArray(json.getAsJsonArray(), true));
    }

    public static Single<ProfileInfo> loadProfile(Service service, String cid) {
        ApiRequest request = new ApiRequest(service, "profiles");
        request.uriBuilder.appendQueryParameter("cid", cid);
        return request.get().map(json -> ProfileInfo.fromJson(json.getAsJsonObject()));
    }

    /** Follows or stops following the profile; gives the profile as it is now. */
    public static Single<ProfileInfo> setFollowing(Service service, String profileId, boolean following) {
        // Uri.encode escapes profileId, so characters such as & or = stay inside its value;
        // following true gives action=follow.
        String url = service.baseUrl + "profiles/follow?profileId=" + Uri.encode(profileId) + "&action=" + (following ? "follow" : "unfollow");
        // The answer must parse as a JSON object, otherwise the Single fails with the parser's
        // exception.
        return Single.fromCallable(() -> ProfileInfo.fromJson(JsonParser.parseString(ApiRequest.send("POST", url, null, null, null, 30000)).getAsJsonObject()));
    }
}
