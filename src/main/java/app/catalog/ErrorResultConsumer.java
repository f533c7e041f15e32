/*
 * On any received item, turns the filter's previous state into a Failure that keeps that state's
 * data. It stores the Failure in CatalogCache's cache under the same filter, so later reads of the
 * cache see it, then passes that same Failure to the callback.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.services.reachability.Resource;

public final class ErrorResultConsumer<T> implements io.reactivex.functions.Consumer {
    public final kotlin.jvm.functions.Function1 callback;
    public final NewspaperFilter filter;
    public final Resource previousState;
    public final CatalogCache repository;

    public ErrorResultConsumer(CatalogCache catalogCache, Resource resource, NewspaperFilter newspaperFilter, kotlin.jvm.functions.Function1 lVar) {
        this.repository = catalogCache;
        this.previousState = resource;
        this.filter = newspaperFilter;
        this.callback = lVar;
    }

    @Override
    public void accept(Object o) {
        Resource.Failure failure = Resource.toFailure(this.previousState, "", false, null, false, 12, null);
        this.repository.cache.put(this.filter, failure);
        this.callback.invoke(failure);
    }
}
