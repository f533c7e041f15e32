/*
 * On a purchase event, marks products Uninitialized and calls updateService to refetch products
 * and rebuild the merge pipeline. This happens only while a service is set.
 */
package app.catalog.bundles.loader;

import app.services.reachability.Resource;
import app.client.android.core.data.events.PurchaseEvent;

import io.reactivex.functions.Consumer;

public final class PurchaseChangeConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public PurchaseChangeConsumer(BundleLoader bundleLoader) {
        this.loader = bundleLoader;
    }

    @Override
    public void accept(Object obj) {
        PurchaseEvent purchaseEvent = (PurchaseEvent) obj;
        BundleLoader bundleLoader = this.loader;
        if (bundleLoader.currentService != null) {
            // Replacing the value also replaces any in-flight Loading, so that request's consumers
            // ignore their result.
            bundleLoader.products.onNext(new Resource.Uninitialized<>());
            this.loader.updateService();
        }
    }
}
