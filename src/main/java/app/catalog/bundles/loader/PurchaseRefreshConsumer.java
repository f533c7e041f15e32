/*
 * On a library event, asks BundleLoader to attach newspapers to the loaded bundles through
 * refreshBundleNewspapers.
 */
package app.catalog.bundles.loader;

import io.reactivex.functions.Consumer;

public final class PurchaseRefreshConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public PurchaseRefreshConsumer(BundleLoader bundleLoader) {
        this.loader = bundleLoader;
    }

    @Override
    public void accept(Object obj) {
        BundleLoader.refreshBundleNewspapers(this.loader);
    }
}
