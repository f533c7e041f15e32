/*
 * Callable that returns the hotspot-featured payload as a JSON string and caches it in the
 * "FeaturedBy" shared preferences. It fetches from the catalog/v1/featured/hotspot endpoint in two
 * cases: the stored hotspot id differs from the repository's current one, or the cache is more
 * than an hour old. After a fetch it stores the id, payload and timestamp. Otherwise it returns
 * the cached payload. The fetch blocks the calling thread until the response arrives.
 */
package app.catalog;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;

import app.di.graph.ServiceLocator;
import app.core.api.ApiRequest;
import app.services.reachability.hotspot.model.Hotspot;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class FeaturedHotspotLoader<V> implements Callable<String> {
    public final FeaturedContentRepository repository;
    public final Service service;

    public FeaturedHotspotLoader(FeaturedContentRepository featuredContentRepository, Service service) {
        this.repository = featuredContentRepository;
        this.service = service;
    }

    @Override // java.util.concurrent.Callable
    public final String call() {
        ServiceLocator instance = ServiceLocator.getInstance();
        SharedPreferences sharedPreferences = instance.getContext().getSharedPreferences("FeaturedBy", 0);
        // Cached data is reused for an hour while the hotspot stays the same
        boolean expired = new Date().getTime() - sharedPreferences.getLong("updatedAt", 0L) > 3600000;
        // An unset id reads as an empty string. With no current hotspot the compared id is null,
        // which never equals that string, so each such call fetches.
        String string = sharedPreferences.getString("hotspot_id", "");
        // A null connectionStatus counts the same as having no hotspot.
        Hotspot hotspot = this.repository.connectionStatus != null ? this.repository.connectionStatus.hotzone : null;
        if (!Objects.equals(string, hotspot != null ? hotspot.id : null) || expired) {
            ApiRequest request = new ApiRequest(this.service, "catalog/v1/featured/hotspot");
            // Sent as the limit query parameter, so the request carries limit=100.
            Integer limit = 100;
            if (limit != null) {
                String valueOf = String.valueOf(limit.intValue());
                Uri.Builder builder = request.uriBuilder;
                if (valueOf == null) {
                    valueOf = "";
                }
                builder.appendQueryParameter("limit", valueOf);
            }
            io.reactivex.Single<JsonElement> single = request.get();
            // blockingGet waits on the current thread for the result computed on the computation
            // scheduler and rethrows any failure, so a failed request returns nothing and leaves
            // the preferences untouched.
            string = ((JsonElement) single.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).blockingGet()).toString();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // The hotspot is read again after the request, so the stored id is the one current
            // when the fetch finished.
            Hotspot currentHotspot = this.repository.connectionStatus != null ? this.repository.connectionStatus.hotzone : null;
            edit.putString("hotspot_id", currentHotspot != null ? currentHotspot.id : null);
            edit.putString("featured_data", string);
            // The timestamp is taken at save time, so the hour of validity counts from the end of
            // the fetch.
            edit.putLong("updatedAt", new Date().getTime());
            // apply writes in the background, and the returned string does not wait for that
            // write.
            edit.apply();
        } else {
            // A missing payload comes back as the empty default.
            String cached = sharedPreferences.getString("featured_data", "");
            if (cached == null) {
                cached = "";
            }
            return cached;
        }
        return string;
    }
}
