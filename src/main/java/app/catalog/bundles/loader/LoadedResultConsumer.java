/*
 * Forwards each merged (item, bundle) resource from BundleLoader's combineLatest pipeline into
 * bundleProducts. Emissions are dropped once the loader's current service differs from the one
 * this consumer was created for, so a pipeline left from an older service cannot overwrite newer
 * state.
 */
package app.catalog.bundles.loader;

import com.evsanor.pressreader.android.core.Service;

import app.services.reachability.Resource;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class LoadedResultConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public final Service service;

    public LoadedResultConsumer(BundleLoader bundleLoader, Service service) {
        this.loader = bundleLoader;
        this.service = service;
    }

    @Override
    public void accept(Object obj) {
        Resource resource = (Resource) obj;
        if (Intrinsics.areEqual(this.loader.currentService, this.service)) {
            this.loader.bundleProducts.onNext(resource);
        }
    }
}
