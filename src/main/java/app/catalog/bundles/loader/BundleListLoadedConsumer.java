/*
 * Success half of a bundle-list request, paired with BundleListErrorConsumer over the same
 * captured value: it publishes the list as loaded, then asks the loader for the catalog of those
 * bundles on the given service.
 */
package app.catalog.bundles.loader;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import app.services.reachability.Resource;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Applies a loaded bundle list only while bundles still holds the value this request started from,
 * then attaches the newspapers of its titles.
 */
public final class BundleListLoadedConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public final Resource current;

    public final Service service;

    public BundleListLoadedConsumer(BundleLoader bundleLoader, Resource current, Service service) {
        this.loader = bundleLoader;
        this.current = current;
        this.service = service;
    }

    @Override
    public void accept(Object obj) {
        List<Bundle> list = (List<Bundle>) obj;
        // Skipped when bundles has moved on from the captured value, so an older response cannot
        // overwrite a newer one.
        if (Intrinsics.areEqual(this.loader.bundles.getValue(), this.current)) {
            this.loader.bundles.onNext(new Resource.Loaded<>(list, false, 2));
            // Called only after the loaded value is published, so observers of bundles get the
            // list first.
            this.loader.loadCatalog(this.service, list);
        }
    }
}
