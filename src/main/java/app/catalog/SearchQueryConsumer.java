/*
 * Handles each search query for a PublicationSearchController. Empty text cancels the pending
 * search and clears results. Text or sorting that differs from the controller's state starts a new
 * first-page search, and an unchanged query does nothing. A search clones the filter with the new
 * text and service and puts a loading state into results. It then subscribes a retried search
 * whose hits pass through FilteredPublicationsMapper and reach results on the main thread.
 */
package app.catalog;

import app.services.reachability.Resource;
import app.util.ServiceLocatorHelper;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class SearchQueryConsumer<T> implements Consumer {
    /**
     * The controller whose filter, sorting, results and pending search this consumer reads and
     * replaces.
     */
    public final PublicationSearchController owner;

    @Override
    public void accept(Object o) {
        PublicationsSearchQuery query = (PublicationsSearchQuery) o;
        // getText is used without a null check, so each query must carry non-null text.
        if (query.getText().length() == 0) {
            this.owner.cancelPending();
            this.owner.clearResults();
        } else if (!Objects.equals(this.owner.filter.text, query.getText()) || this.owner.sorting != query.getSorting()) {
            //  If we have any actual changes then do a full search
            this.owner.sorting = query.getSorting();
            PublicationSearchController owner = this.owner;
            String queryText = query.getText();
            Service service;
            // The first service in the filter's group takes precedence over the default.
            if (!owner.filter.serviceGroup.isEmpty()) {
                service = owner.filter.serviceGroup.get(0);
            } else {
                //  If the filter doesn't already have a service then take the default service
                service = ServiceLocatorHelper.getDefaultService("ServiceLocator.getInstance()");
            }
            // With no service found, only the sorting has changed and no search starts.
            if (service != null) {
                //  Clone filter and update relevant fields
                NewspaperFilter newFilter = owner.filter.clone();
                newFilter.text = queryText;
                newFilter.setService(service);
                owner.filter = newFilter;
                owner.cancelPending();

                //  Preserve existing values while loading
                Object existing = owner.results.getValue();
                Objects.requireNonNull(existing);
                // Built from the current results, which must be non-null. The two consumers later
                // compare results against this exact object to tell whether their search is still
                // current.
                Resource.Loading loadingState = Resource.toLoading((Resource) existing, null, false, 3, null);
                owner.results.setValue(loadingState);
                // Requests page 0, with a null text sent as empty. retry(3) resubscribes up to
                // three times after an error, so one query can call the service four times before
                // the retry consumer sees the failure.
                owner.searchDisposable = owner.searchApi.search(service, queryText == null ? "" : queryText, 0,
                        owner.sorting).retry(3L).map(new FilteredPublicationsMapper<>(owner, newFilter))
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new PublicationsHasMoreConsumer<>(owner, loadingState),
                        new PublicationsRetryConsumer<>(owner, loadingState));
            }
        }
    }

    /**
     * Keeps only the controller; no other state is held.
     */
    public SearchQueryConsumer(PublicationSearchController owner) {
        this.owner = owner;
    }
}
