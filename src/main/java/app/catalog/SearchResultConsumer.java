/*
 * Stores a loaded list for one filter in CatalogCache and reports it to the callback. Afterwards,
 * if pendingFlags held true for that filter, it clears the flag and starts loadCatalog again with
 * the same filter and callback.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.services.reachability.Resource;

import java.util.List;

public final class SearchResultConsumer<T> implements io.reactivex.functions.Consumer {
    public final List cachedItems;
    public final kotlin.jvm.functions.Function1 callback;
    public final NewspaperFilter filter;
    public final Resource placeholderState;
    public final CatalogCache repository;
    public final boolean showLoading;

    public SearchResultConsumer(CatalogCache catalogCache, NewspaperFilter newspaperFilter, List list, Resource resource, boolean z, kotlin.jvm.functions.Function1 lVar) {
        this.repository = catalogCache;
        this.filter = newspaperFilter;
        this.cachedItems = list;
        this.placeholderState = resource;
        this.showLoading = z;
        this.callback = lVar;
    }

    @Override
    public void accept(Object o) {
        List items = (List) o;
        // A missing pending flag counts as false; it is read before the cache is updated.
        Boolean bool = this.repository.pendingFlags.get(this.filter);
        if (bool == null) {
            bool = Boolean.FALSE;
        }
        boolean booleanValue = bool.booleanValue();
        // The cached list itself comes back when nothing new was loaded
        if (items == this.cachedItems) {
            // The placeholder is cached unchanged; the callback hears of it, as a Failure built
            // from it, only when showLoading is true.
            this.repository.cache.put(this.filter, this.placeholderState);
            if (this.showLoading) {
                this.callback.invoke(Resource.toFailure(this.placeholderState, "", true, null, false, 12, null));
            }
        } else {
            // New items replace the placeholder's data in a Success, which is cached and passed to
            // the callback.
            Resource.Success success = Resource.toSuccess(this.placeholderState, items, false, 2, null);
            this.repository.cache.put(this.filter, success);
            this.callback.invoke(success);
        }
        // Removing the flag before loadCatalog means another reload happens only if the flag is
        // set again.
        if (booleanValue) {
            this.repository.pendingFlags.remove(this.filter);
            this.repository.loadCatalog(this.filter, this.callback);
        }
    }
}
