/*
 * Combines the latest bundle list and product list into one resource of (catalog item, bundle)
 * pairs for BundleLoader's combineLatest pipeline. The status checks run in a fixed order:
 * Uninitialized wins over Loading, which wins over Failure, so one side still loading hides an
 * error on the other.
 */
package app.catalog.bundles.loader;

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import app.services.reachability.Resource;
import app.client.android.core.data.items.CatalogItem;
import app.client.android.core.util.helpers.FilterFactory;

import io.reactivex.functions.BiFunction;

import kotlin.Pair;

import java.util.ArrayList;

public final class BundleListMerger<T1, T2, R> implements BiFunction {

    /**
     * One stateless shared instance serves every pipeline that updateService builds.
     */
    public static final BundleListMerger INSTANCE = new BundleListMerger<>();

    @Override
    public Object apply(Object obj, Object obj2) {
        Resource bundlesResource = (Resource) obj;
        Resource itemsResource = (Resource) obj2;
        Resource result;
        // If either side has not started, the merged result is Uninitialized as well.
        if (!(bundlesResource instanceof Resource.Uninitialized) && !(itemsResource instanceof Resource.Uninitialized)) {
            if (!FilterFactory.isLoading(bundlesResource) && !FilterFactory.isLoading(itemsResource)) {
                // An error on either side gives one Failure, with message and details taken from
                // both resources.
                if (!FilterFactory.isError(bundlesResource) && !FilterFactory.isError(itemsResource)) {
                    if (FilterFactory.isLoaded(bundlesResource) && FilterFactory.isLoaded(itemsResource)) {
                        ArrayList list = new ArrayList<>();
                        // Items keep their order; an item with no product, or whose product's
                        // bundleId matches no bundle, is dropped.
                        for (CatalogItem item : (Iterable<CatalogItem>) itemsResource.getData()) {
                            // pairs the item with the bundle its product points to
                            Bundle match = null;
                            for (Bundle bundle : (Iterable<Bundle>) bundlesResource.getData()) {
                                BundleProduct product = item.product;
                                // The first matching bundle wins; for example, with bundles of ids
                                // 4 and 7 and a product with bundleId 7, the item is paired with
                                // bundle 7.
                                if (product != null && bundle.getId() == product.bundleId) {
                                    match = bundle;
                                    break;
                                }
                            }
                            if (match != null) {
                                list.add(new Pair<>(item, match));
                            }
                        }
                        result = new Resource.Loaded<>(list, false, 2);
                    } else {
                        // Reached when neither side is loading or failed, yet one is still not
                        // Loaded.
                        result = new Resource.Uninitialized<>();
                    }
                } else {
                    result = new Resource.Failure<>(FilterFactory.errorMessageOf(bundlesResource, itemsResource), FilterFactory.errorDetailsOf(bundlesResource, itemsResource), null, false, 12);
                }
            } else {
                result = new Resource.Loading<>(null, false, 3);
            }
        } else {
            result = new Resource.Uninitialized<>();
        }
        return result;
    }
}
