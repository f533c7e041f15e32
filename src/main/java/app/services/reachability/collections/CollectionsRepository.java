/*
 * A per-instance memory cache of profile collection answers, with the time each answer was stored.
 */
package app.services.reachability.collections;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import app.data.remote.ProfileRequests;
import io.reactivex.Single;

/**
 * The collections of profiles, kept after loading so that a profile's are asked for again only
 * once they are older than the caller allows.
 */
public final class CollectionsRepository {
    private final Map<String, JsonElement> answers = new HashMap<>();
    private final Map<String, Long> loadedAt = new HashMap<>();

    public Single<JsonElement> getCollections(Service service, String profileId, long maxAgeMs, boolean withArticles) {
        // Example: service id 5, profile p, with articles gives the key 5/p/true, so the answers
        // with and without articles are cached apart.
        String key = service.id + "/" + profileId + "/" + withArticles;
        // Deferred, so the age check runs at each subscribe rather than when getCollections is
        // called.
        return Single.defer(() -> {
            synchronized (this) {
                Long time = loadedAt.get(key);
                // A maxAgeMs of zero or less always reloads; an answer stored 59000 ms ago is
                // served when maxAgeMs is 60000.
                if (time != null && System.currentTimeMillis() - time < maxAgeMs) {
                    return Single.just(answers.get(key));
                }
            }
            // Loaded outside the lock, so two concurrent misses can both load and the later answer
            // overwrites; a failed load leaves the cache unchanged.
            return ProfileRequests.loadCollections(service, profileId, withArticles).doOnSuccess(answer -> {
                synchronized (this) {
                    answers.put(key, answer);
                    loadedAt.put(key, System.currentTimeMillis());
                }
            });
        });
    }
}
