/*
 * Turns the combined entitlement and bundle resource into the filteredBundles value. It keeps only
 * the bundles whose cid appears among the entitlement's filter entries, in their original order.
 * The result is emitted only while the loader's current service is still the one this consumer was
 * built for.
 */
package app.catalog.bundles.loader;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;

import app.services.reachability.Entitlement;
import app.services.reachability.Resource;
import app.client.android.core.util.helpers.FilterFactory;

import io.reactivex.functions.Consumer;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FilteredBundlesConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public final Service service;

    public FilteredBundlesConsumer(BundleLoader bundleLoader, Service service) {
        this.loader = bundleLoader;
        this.service = service;
    }

    @Override
    public void accept(Object obj) {
        Resource resource = (Resource) obj;
        // Default output: an empty list whenever the resource is not loaded, the entitlement is
        // absent or disabled, or there are no bundles.
        Object result = kotlin.collections.EmptyList.INSTANCE;
        // The data is a Pair of the entitlement and the bundle list; either may be missing when
        // the data is null.
        Pair firstPair = (Pair) resource.getData();
        Iterable bundles = null;
        Entitlement entitlement;
        if (firstPair != null) {
            entitlement = (Entitlement) firstPair.getFirst();
        } else {
            entitlement = null;
        }
        Pair secondPair = (Pair) resource.getData();
        if (secondPair != null) {
            bundles = (List) secondPair.getSecond();
        }
        if (FilterFactory.isLoaded(resource) && entitlement != null && entitlement.isEnabled() && bundles != null) {
            // keeps only the bundles listed in the entitlement's filters
            ArrayList list = new ArrayList<>();
            result = list;
            // For example, with filter cids x and y and bundles x and z, only bundle x is kept.
            for (Object item : bundles) {
                Bundle bundle = (Bundle) item;
                List filters = entitlement.filters;
                boolean matches = false;
                for (Object entry : filters) {
                    if (Intrinsics.areEqual(((BundleFilterEntry) entry).cid, bundle.cid)) {
                        matches = true;
                        break;
                    }
                }
                if (matches) {
                    list.add(item);
                }
            }
        }
        if (Intrinsics.areEqual(this.loader.currentService, this.service)) {
            // The resource is passed to withData with the filtered or empty list, and the result
            // is emitted.
            this.loader.filteredBundles.onNext(resource.withData(result));
        }
    }
}
