/*
 * Error half of a bundle-list request: it maps the failure through ErrorMapper with the loader's
 * context and publishes the result on bundles.
 */
package app.catalog.bundles.loader;

import app.services.reachability.Resource;
import app.services.reachability.errors.ErrorMapper;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Turns a bundle-fetch failure into an error resource, only while bundles still holds the value
 * this request started from.
 */
public final class BundleListErrorConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public final Resource current;

    public BundleListErrorConsumer(BundleLoader bundleLoader, Resource current) {
        this.loader = bundleLoader;
        this.current = current;
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        // A null-safe equals against the value captured when the request began; if a newer request
        // has replaced it, this stale error is dropped.
        if (Intrinsics.areEqual(this.loader.bundles.getValue(), this.current)) {
            this.loader.bundles.onNext(ErrorMapper.toErrorResource(th, this.loader.context));
        }
    }
}
