/*
 * Success handler for a first-page publication search: it publishes the result with a has-more
 * flag, but only while the controller's results still hold the loading state set for this request.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import java.util.List;
import java.util.Objects;

public final class PublicationsHasMoreConsumer<T> implements io.reactivex.functions.Consumer {
    public final PublicationSearchController controller;
    public final Resource.Loading loading;

    public PublicationsHasMoreConsumer(PublicationSearchController publicationSearchController, Resource.Loading loading) {
        this.controller = publicationSearchController;
        this.loading = loading;
    }

    @Override
    public final void accept(Object obj) {
        PublicationsSearchResult result = (PublicationsSearchResult) obj;
        // Skips the update once another search or a clear has replaced the results.
        if (Objects.equals(this.controller.results.getValue(), this.loading)) {
            // A null data list gives false. With a page size of 20, exactly 20 newspapers give
            // true and 19 give false; hits dropped for lacking a local title count against the
            // page.
            List<Newspaper> list = (List) result.getNewspapers().getData();
            // A full page means more results may follow
            boolean hasMore = list != null && list.size() == this.controller.pageSize;
            androidx.lifecycle.MutableLiveData results = this.controller.results;
            results.setValue(new Resource.Success<>(result, hasMore));
        }
    }
}
