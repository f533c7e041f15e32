/*
 * Asks the service's backend for subscriptions/bundles and returns the parsed JSON unchanged.
 * call() blocks the calling thread until the answer arrives, and a failed request ends it with an
 * exception.
 */
package app.client.android.core.data.fetchers;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;

import java.util.concurrent.Callable;

import app.core.api.ApiRequest;

/** Fetches the bundles a service sells, as its backend lists them. */
public final class BundleListFetcher<T> implements Callable<JsonElement> {
    public final Service service;

    public BundleListFetcher(Service service) {
        this.service = service;
    }

    @Override
    public JsonElement call() {
        return new ApiRequest(service, "subscriptions/bundles").get().blockingGet();
    }
}
