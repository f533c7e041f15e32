/*
 * Publishes a fetched product list as Loaded in the products subject, but only while products
 * still equals the Loading value updateService pushed for this request. A newer request or a reset
 * replaces that value, so a late result is then ignored instead of overwriting newer state.
 */
package app.catalog.bundles.loader;

import app.services.reachability.Resource;
import app.client.android.core.data.items.CatalogItem;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BundlesLoadedConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public final Resource loading;

    public BundlesLoadedConsumer(BundleLoader bundleLoader, Resource resource) {
        this.loader = bundleLoader;
        this.loading = resource;
    }

    @Override
    public void accept(Object obj) {
        List list = (List) obj;
        if (Intrinsics.areEqual(this.loader.products.getValue(), this.loading)) {
            BehaviorSubject<Resource<List<CatalogItem>>> subject = this.loader.products;
            subject.onNext(new Resource.Loaded<>(list, false, 2));
        }
    }
}
