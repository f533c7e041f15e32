/*
 * Holds the state of a publication search: the page size, a search API sized from it, the current
 * filter and sorting, and a LiveData holding the result resource. Queries pushed into
 * queryProcessor are debounced and passed to SearchQueryConsumer on the main thread; that consumer
 * receives this controller. Two disposables track the running search and load-more requests.
 * cancelPending disposes both without touching the results, while clearResults resets the filter
 * and resets the result value only when it is not already empty.
 */
package app.catalog;

import app.publications.search.PublicationsSearchApi;
import app.publications.search.SearchParams;
import app.services.reachability.Resource;
import app.util.ServiceLocatorHelper;
import app.common.filters.FilterFactory;
import androidx.lifecycle.MutableLiveData;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;

import java.util.concurrent.TimeUnit;

public final class PublicationSearchController {
    /**
     * The search request currently running, or null; cancelPending disposes and nulls it.
     */
    public Disposable searchDisposable;
    /**
     * The load-more request currently running, or null; the caller sets it through
     * setLoadMoreDisposable.
     */
    public Disposable loadDisposable;
    public final int pageSize;
    public final PublishProcessor<PublicationsSearchQuery> queryProcessor;
    public final Lazy serviceLocator;
    public final PublicationsSearchApi searchApi;
    public NewspaperFilter filter;
    public final MutableLiveData<Resource<PublicationsSearchResult>> results;
    public PublicationsSearchApi.SearchSorting sorting;
    public Disposable subscriptions;

    /**
     * Bit 1 of mask means pageSize was left out. For example, (0, 1) gives a page size of 18,
     * while (24, 0) keeps 24.
     */
    public PublicationSearchController(int pageSize, int mask) {
        // Default page size when the caller omits it
        if ((mask & 1) != 0) {
            pageSize = 18;
        }
        this.pageSize = pageSize;
        queryProcessor = PublishProcessor.create();
        serviceLocator = kotlin.LazyKt.lazy(ServiceLocatorInit.INSTANCE);
        // The search parameters take the same page size that the controller keeps.
        searchApi = new PublicationsSearchApi(new SearchParams(pageSize));
        filter = FilterFactory.createFilter();
        results = new MutableLiveData<>();
        sorting = PublicationsSearchApi.SearchSorting.Relevance;
        results.setValue(new Resource.EmptyResource<>());
        // Only the last query after 300 ms of quiet passes on; three queries typed 100 ms apart
        // produce one call, carrying the third.
        subscriptions = queryProcessor.hide().debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchQueryConsumer<>(this));
    }

    //  Quietly cancel any pending search request without assigning new states
    public final void cancelPending() {
        // Each disposable is read into a local, disposed, and its field set to null, so a second
        // call finds nothing left to dispose.
        Disposable loadDisposable = this.loadDisposable;
        if (loadDisposable != null) {
            if (loadDisposable != null) {
                loadDisposable.dispose();
            }
            this.loadDisposable = null;
        }
        Disposable searchDisposable = this.searchDisposable;
        if (searchDisposable != null) {
            if (searchDisposable != null) {
                searchDisposable.dispose();
            }
            this.searchDisposable = null;
        }
    }

    //  Clear current publications and reset filter if needed
    public final boolean clearResults() {
        filter = FilterFactory.createFilter();
        // Returns true only when a non-empty result was reset, telling the caller that the shown
        // state changed; the filter is reset in either case.
        if (!(results.getValue() instanceof Resource.EmptyResource)) {
            ServiceLocatorHelper.resetValue(results);
            return true;
        }
        return false;
    }

    // The names the search view model reads these by.

    public PublishProcessor<PublicationsSearchQuery> getQueries() {
        return queryProcessor;
    }

    public MutableLiveData<Resource<PublicationsSearchResult>> getResult() {
        return results;
    }

    /**
     * Same as cancelPending: requests stop but the current result stays visible.
     */
    public void cancel() {
        cancelPending();
    }

    /**
     * Same as clearResults, including its true-only-when-changed return value.
     */
    public boolean clear() {
        return clearResults();
    }

    public PublicationsSearchApi getCatalog() {
        return searchApi;
    }

    public NewspaperFilter getParams() {
        return filter;
    }

    public Disposable getLoadMoreDisposable() {
        return loadDisposable;
    }

    public void setLoadMoreDisposable(Disposable disposable) {
        loadDisposable = disposable;
    }
}
