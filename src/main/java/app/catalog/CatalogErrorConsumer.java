/*
 * Error branch of the catalog load: whatever the throwable, it moves the repository state to an
 * error with an empty message, derived from the current state, then hands the new state to the
 * completion.
 */
package app.catalog;

import app.services.reachability.Resource;

public final class CatalogErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final CatalogRepository repository;
    public final kotlin.jvm.functions.Function1 completion;

    public CatalogErrorConsumer(CatalogRepository catalogRepository, kotlin.jvm.functions.Function1 completion) {
        this.repository = catalogRepository;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        CatalogRepository catalogRepository = this.repository;
        catalogRepository.setState(Resource.toError(catalogRepository.state, "", true, null, false, 12, null));
        // The state is read back after setState, so the completion sees exactly the stored value.
        this.completion.invoke(this.repository.state);
    }
}
