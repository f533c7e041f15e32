/*
 * Maps a Boolean to a Single of items. True yields an empty list at once. False reads the items of
 * the mapper's service through ServiceItemsCallable on the io scheduler.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.services.reachability.api.ServiceItemsCallable;
import kotlin.collections.EmptyList;

public final class FavoritesCheckMapper<T, R> implements io.reactivex.functions.Function {
    /**
     * Only its service field is used, and it is read when apply runs, not at construction.
     */
    public final CatalogEmptyMapper mapper;

    public FavoritesCheckMapper(CatalogEmptyMapper catalogEmptyMapper) {
        this.mapper = catalogEmptyMapper;
    }

    @Override
    public final Object apply(Object obj) {
        Boolean bool = (Boolean) obj;
        io.reactivex.Single single;
        // A true input skips the lookup, so no background work is scheduled.
        if (bool.booleanValue()) {
            single = io.reactivex.Single.just(EmptyList.INSTANCE);
        } else {
            Service service = this.mapper.service;
            ServiceItemsCallable callable = new ServiceItemsCallable(service);
            // fromCallable defers the call until subscription, and subscribeOn runs that work on
            // the io pool instead of the subscribing thread.
            single = io.reactivex.Single.fromCallable(callable).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        }
        return single;
    }
}
