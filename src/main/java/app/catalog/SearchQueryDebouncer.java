package app.catalog;

import app.util.ServiceLocatorHelper;
import app.util.filter.FilterFactory;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Reruns the text search for each new string, or clears the results when the string is empty.
 */
public final class SearchQueryDebouncer<T> implements Consumer {
    public final SearchRepository searchRepository;

    public SearchQueryDebouncer(SearchRepository searchRepository) {
        this.searchRepository = searchRepository;
    }

    @Override
    public final void accept(Object obj) {
        String str = (String) obj;
        // For null or empty text, subscriptions.clear() runs and searchResults is reset, and no search
        // starts.
        if (str == null || str.length() == 0) {
            this.searchRepository.subscriptions.clear();
            ServiceLocatorHelper.resetValue(this.searchRepository.searchResults);
            return;
        }
        SearchRepository repository = this.searchRepository;
        // The same clear() as in the empty path runs before add() takes the new chain.
        repository.subscriptions.clear();
        repository.subscriptions.add(FilterFactory.tokens(str, 8).retry(3L).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultsConsumer<>(repository), new SearchErrorConsumer<>(repository)));
    }
}
