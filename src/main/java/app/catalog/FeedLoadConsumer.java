package app.catalog;

import app.services.reachability.Resource;

import java.util.List;

/**
 * Applies a catalog load result, notifies completion, then runs one reload if one was queued.
 */
public final class FeedLoadConsumer<T> implements r1.c.d0.e {
    public final CatalogRepository repository;
    public final List emptyResponse;
    public final Resource previousState;
    public final d1.v.b.l completion;

    public FeedLoadConsumer(CatalogRepository catalogRepository, List list, Resource resource, d1.v.b.l completion) {
        this.repository = catalogRepository;
        this.emptyResponse = list;
        this.previousState = resource;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        d1.i pair = (d1.i) obj;
        Object first = pair.g;
        // This is a reference check against the sentinel list. On a match, the state from before
        // loading is restored instead of storing an empty Success.
        if ((List) first == this.emptyResponse) {
            this.repository.setState(this.previousState);
        } else {
            CatalogRepository catalogRepository = this.repository;
            catalogRepository.lastError = (String) pair.h;
            d1.v.c.j_2.d(first, "data.first");
            catalogRepository.setState(new Resource.Success(first, false, 2));
        }
        // Completion gets the state before any queued reload starts.
        this.completion.r(this.repository.state);
        CatalogRepository catalogRepository2 = this.repository;
        if (catalogRepository2.loading) {
            // The flag is cleared before calling back. getCatalogs starts a request only when the
            // state is EmptyResource; otherwise it just returns the state.
            catalogRepository2.loading = false;
            catalogRepository2.getCatalogs(this.completion);
        }
    }
}
