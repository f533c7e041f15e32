/*
 * Success branch of the catalog load. A pair whose first element is the sentinel list restores the
 * state saved before loading. Otherwise the pair's second element is stored as lastError and its
 * first element becomes a success. In both cases the completion gets the new state. If getCatalogs
 * was called while this load ran, the flag is cleared and the catalog is requested again.
 */
package app.catalog;

import app.services.reachability.Resource;

import java.util.List;

public final class FeedLoadConsumer<T> implements io.reactivex.functions.Consumer {
    public final CatalogRepository repository;
    public final List emptyResponse;
    public final Resource previousState;
    public final kotlin.jvm.functions.Function1 completion;

    public FeedLoadConsumer(CatalogRepository catalogRepository, List list, Resource resource, kotlin.jvm.functions.Function1 completion) {
        this.repository = catalogRepository;
        this.emptyResponse = list;
        this.previousState = resource;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        kotlin.Pair pair = (kotlin.Pair) obj;
        Object first = pair.getFirst();
        // This is a reference comparison: only the exact sentinel instance given at construction
        // restores the previous state.
        if ((List) first == this.emptyResponse) {
            this.repository.setState(this.previousState);
        } else {
            CatalogRepository catalogRepository = this.repository;
            catalogRepository.lastError = (String) pair.getSecond();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(first, "data.first");
            catalogRepository.setState(new Resource.Success(first, false, 2));
        }
        this.completion.invoke(this.repository.state);
        CatalogRepository catalogRepository2 = this.repository;
        if (catalogRepository2.loading) {
            // The state is no longer Loading here, so the repeated getCatalogs call returns the
            // stored value or, after a restore to empty, starts a fresh load instead of deferring
            // again.
            catalogRepository2.loading = false;
            catalogRepository2.getCatalogs(this.completion);
        }
    }
}
