package app.catalog;

import app.services.reachability.Resource;

/**
 * On failure, turns the current state into an error with an empty message and notifies completion.
 * A reload queued through the loading flag is not started here.
 */
public final class CatalogErrorConsumer<T> implements r1.c.d0.e {
    public final CatalogRepository repository;
    public final d1.v.b.l completion;

    public CatalogErrorConsumer(CatalogRepository catalogRepository, d1.v.b.l completion) {
        this.repository = catalogRepository;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        CatalogRepository catalogRepository = this.repository;
        catalogRepository.setState(Resource.toError(catalogRepository.state, "", true, null, false, 12, null));
        this.completion.r(this.repository.state);
    }
}
