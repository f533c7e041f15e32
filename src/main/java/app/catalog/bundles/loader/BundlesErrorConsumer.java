/*
 * Writes a product-fetch error into the products subject after updateService's retries are
 * exhausted. The error is applied only while products still equals the Loading value this consumer
 * was created with; a later reload or PurchaseChangeConsumer's reset replaces that value, so a
 * stale failure is then ignored.
 */
package app.catalog.bundles.loader;

import app.services.reachability.Resource;
import app.services.reachability.errors.ErrorMapper;
import app.client.android.core.data.items.CatalogItem;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BundlesErrorConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public final Resource loading;

    public BundlesErrorConsumer(BundleLoader bundleLoader, Resource resource) {
        this.loader = bundleLoader;
        this.loading = resource;
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        if (Intrinsics.areEqual(this.loader.products.getValue(), this.loading)) {
            BehaviorSubject<Resource<List<CatalogItem>>> subject = this.loader.products;
            // ErrorMapper turns the throwable into a resource using the loader's context.
            subject.onNext(ErrorMapper.toErrorResource(th, this.loader.context));
        }
    }
}
