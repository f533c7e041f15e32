/*
 * Error handler for a publication search. If the controller's results still hold the loading state
 * this request set, it replaces them with an error copy of that state with an empty message;
 * otherwise it does nothing.
 */
package app.catalog;

import app.services.reachability.Resource;

import java.util.Objects;

public final class PublicationsErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final PublicationSearchController controller;
    public final Resource.Loading loading;

    public PublicationsErrorConsumer(PublicationSearchController publicationSearchController, Resource.Loading loading) {
        this.controller = publicationSearchController;
        this.loading = loading;
    }

    @Override
    public final void accept(Object obj) {
        // Comparing with the captured loading state keeps a failure from overwriting results that
        // a newer search or a clear has already replaced.
        if (Objects.equals(this.controller.results.getValue(), this.loading)) {
            androidx.lifecycle.MutableLiveData results = this.controller.results;
            Object value = results.getValue();
            Objects.requireNonNull(value);
            results.setValue(Resource.copy((Resource) value, "", true, null, false, 12, null));
        }
    }
}
