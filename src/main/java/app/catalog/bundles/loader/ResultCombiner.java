/*
 * Pairs the entitlement resource with the bundle resource by delegating to FilterFactory.combine;
 * FilteredBundlesConsumer reads the result's data as a Pair of entitlement and bundle list.
 */
package app.catalog.bundles.loader;

import app.services.reachability.Resource;
import app.client.android.core.util.helpers.FilterFactory;

import io.reactivex.functions.BiFunction;

public final class ResultCombiner<T1, T2, R> implements BiFunction {

    public static final ResultCombiner INSTANCE = new ResultCombiner<>();

    @Override
    public Object apply(Object obj, Object obj2) {
        Resource first = (Resource) obj;
        Resource second = (Resource) obj2;
        return FilterFactory.combine(first, second);
    }
}
