/*
 * Refreshes the loader's bundle products after a cancellation, only while the loader still shows
 * the service this action was made for.
 */
package app.catalog.bundles.loader;

import com.evsanor.pressreader.android.core.Service;

import app.services.reachability.Resource;

import io.reactivex.functions.Action;

import kotlin.jvm.internal.Intrinsics;

/**
 * After a bundle was cancelled on the backend, reloads the user's bundle products of that service
 * so the cancelled bundle leaves the lists.
 */
public final class BundleCancelledAction implements Action {

    public final BundleLoader loader;

    public final Service service;

    public final long bundleId;

    public BundleCancelledAction(BundleLoader bundleLoader, Service service, long bundleId) {
        this.loader = bundleLoader;
        this.service = service;
        this.bundleId = bundleId;
    }

    @Override
    public void run() {
        // Intrinsics.areEqual is a null-safe equals, so a switch to another service in the
        // meantime makes this a no-op.
        if (Intrinsics.areEqual(this.loader.currentService, this.service)) {
            // Products are reset to Uninitialized before updateService is called, so observers see
            // the old list dropped first.
            this.loader.products.onNext(new Resource.Uninitialized<>());
            this.loader.updateService();
        }
    }
}
