/*
 * Tears down BundleLoader's state when a catalog refresh event names the service it currently
 * serves. It clears the service, disposes both derived pipelines, cancels in-flight loads and
 * resets all four subjects to Uninitialized. Events for any other service are ignored.
 */
package app.catalog.bundles.loader;

import com.evsanor.pressreader.android.core.Service;

import app.services.reachability.Resource;
import app.services.reachability.events.CatalogRefreshEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceRemovedConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public ServiceRemovedConsumer(BundleLoader bundleLoader) {
        this.loader = bundleLoader;
    }

    @Override
    public void accept(Object obj) {
        CatalogRefreshEvent catalogRefreshEvent = (CatalogRefreshEvent) obj;
        Service current = this.loader.currentService;
        if (Intrinsics.areEqual(current, catalogRefreshEvent.service)) {
            BundleLoader bundleLoader = this.loader;
            // With currentService null, consumers still holding the old service drop their
            // results, and the next updateService sees a changed service.
            bundleLoader.currentService = null;
            Disposable disposable = bundleLoader.filteredBundlesDisposable;
            if (disposable != null) {
                disposable.dispose();
            }
            bundleLoader.filteredBundlesDisposable = null;
            Disposable disposable2 = bundleLoader.bundleProductsDisposable;
            if (disposable2 != null) {
                disposable2.dispose();
            }
            bundleLoader.bundleProductsDisposable = null;
            // clear disposes the pending fetches and catalog loads but leaves the container usable
            // for later loads.
            bundleLoader.loadDisposables.clear();
            // isLoadingCatalog and reloadPending are left as they are; the next updateService call
            // that finds a service resets them because the service counts as changed.
            bundleLoader.bundles.onNext(new Resource.Uninitialized<>());
            bundleLoader.products.onNext(new Resource.Uninitialized<>());
            bundleLoader.filteredBundles.onNext(new Resource.Uninitialized<>());
            bundleLoader.bundleProducts.onNext(new Resource.Uninitialized<>());
        }
    }
}
