/*
 * Success handler for a follow-up page: it publishes the merged result while the controller still
 * holds this request's loading state, and derives the has-more flag from whether the merged list
 * grew.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import java.util.List;
import java.util.Objects;

public final class PublicationsResultConsumer<T> implements io.reactivex.functions.Consumer {
    public final PublicationSearchController controller;
    public final Resource.Loading loading;
    /**
     * The list as it was before this page; its size is the baseline for growth.
     */
    public final List previous;

    public PublicationsResultConsumer(PublicationSearchController publicationSearchController, Resource.Loading loading, List list) {
        this.controller = publicationSearchController;
        this.loading = loading;
        this.previous = list;
    }

    @Override
    public final void accept(Object obj) {
        PublicationsSearchResult result = (PublicationsSearchResult) obj;
        // Ignores a result that arrives after another search or a clear replaced the loading
        // state.
        if (Objects.equals(this.controller.results.getValue(), this.loading)) {
            List<Newspaper> list = (List) result.getNewspapers().getData();
            // A null list counts as zero. With 20 previous items, a merged list of 35 gives true,
            // while 20 gives false because every hit was already listed or unknown.
            boolean hasMore = (list != null ? list.size() : 0) > this.previous.size();
            androidx.lifecycle.MutableLiveData results = this.controller.results;
            results.setValue(new Resource.Success<>(result, hasMore));
        }
    }
}
