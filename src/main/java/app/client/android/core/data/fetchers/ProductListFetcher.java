/*
 * Turns the backend's subscriptions/products answer into catalog items. call() sends the request,
 * blocks until it answers, reads the answer as a JSON array and builds one CatalogItem per
 * element, pairing the element's id with its bundleId in a BundleProduct.
 */
package app.client.android.core.data.fetchers;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.client.android.core.data.items.CatalogItem;
import app.core.api.ApiRequest;

/** Fetches the bundle products the user holds on a service. */
public final class ProductListFetcher<T> implements Callable<List<CatalogItem>> {
    public final Service service;

    public ProductListFetcher(Service service) {
        this.service = service;
    }

    @Override
    public List<CatalogItem> call() {
        List<CatalogItem> items = new ArrayList<>();
        for (JsonElement element : new ApiRequest(service, "subscriptions/products").get().blockingGet().getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            // Every element needs id, title and bundleId. A missing member makes get() return
            // null, and the call then fails with an exception.
            long id = item.get("id").getAsLong();
            items.add(new CatalogItem(id, item.get("title").getAsString(), new BundleProduct(id, item.get("bundleId").getAsLong())));
        }
        return items;
    }
}
