package app.catalog;

import app.support.ServiceLocatorHelper;
import app.util.filter.FilterFactory;

/**
 * Reruns the text search for each new string, or clears the results when the string is empty.
 */
public final class SearchQueryDebouncer<T> implements r1.c.d0.e {
    public final SearchRepository searchRepository;

    public SearchQueryDebouncer(SearchRepository searchRepository) {
        this.searchRepository = searchRepository;
    }

    @Override // r1.c.d0.e
    public final void accept(Object obj) {
        String str = (String) obj;
        // For null or empty text, subscriptions.d() runs and searchResults is reset, and no search
        // starts.
        if (str == null || str.length() == 0) {
            this.searchRepository.subscriptions.d();
            ServiceLocatorHelper.resetValue(this.searchRepository.searchResults);
            return;
        }
        SearchRepository repository = this.searchRepository;
        // The same d() call as in the empty path runs before c() adds the new chain.
        repository.subscriptions.d();
        repository.subscriptions.c(FilterFactory.tokens(str, 8).t(3L).q(r1.c.b0.a.a.a())
                .x(new SearchResultsConsumer<>(repository), new SearchErrorConsumer<>(repository)));
    }
}
