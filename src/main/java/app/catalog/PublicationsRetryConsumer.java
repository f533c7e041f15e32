/*
 * Error handler paired with the first-page search in SearchQueryConsumer. When the controller's
 * results still equal that search's loading state, it swaps in an error copy with an empty
 * message. If they differ, the results have moved on and nothing changes.
 */
package app.catalog;

import app.services.reachability.Resource;

import java.util.Objects;

public final class PublicationsRetryConsumer<T> implements io.reactivex.functions.Consumer {
    public final PublicationSearchController controller;
    public final Resource.Loading loading;

    public PublicationsRetryConsumer(PublicationSearchController publicationSearchController, Resource.Loading loading) {
        this.controller = publicationSearchController;
        this.loading = loading;
    }

    @Override
    public final void accept(Object obj) {
        // The equality check is against the exact loading object the search set, not just any
        // loading state.
        if (Objects.equals(this.controller.results.getValue(), this.loading)) {
            androidx.lifecycle.MutableLiveData results = this.controller.results;
            Object value = results.getValue();
            Objects.requireNonNull(value);
            // Uses the same copy arguments as PublicationsErrorConsumer, so both failure paths
            // leave results in the same shape.
            results.setValue(Resource.copy((Resource) value, "", true, null, false, 12, null));
        }
    }
}
