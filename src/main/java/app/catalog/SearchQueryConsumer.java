package app.catalog;

import app.search.SearchQuery;
import app.services.reachability.Resource;
import app.support.ServiceLocatorHelper;

import java.util.Objects;

/**
 * Starts an article search for each query, or clears the results when the query is blank.
 */
public final class SearchQueryConsumer<T> implements r1.c.d0.e {
    public final SearchRepository searchRepository;

    public SearchQueryConsumer(SearchRepository searchRepository) {
        this.searchRepository = searchRepository;
    }

    @Override // r1.c.d0.e
    public final void accept(Object obj) {
        SearchQuery searchQuery = (SearchQuery) obj;
        if (searchQuery != null) {
            String text = searchQuery.query.getText();
            // A null query, or null or empty text, falls through to the clearing path below.
            if (text != null && text.length() != 0) {
                SearchRepository repository = this.searchRepository;
                repository.pendingDisposables.d();
                // A new query always starts again from continuation token 0.
                repository.continuationToken = 0;
                Object value = repository.articleResults.d();
                // articleResults must already hold a value here, or this throws.
                Objects.requireNonNull(value);
                Resource.Loading loading = Resource.loading((Resource) value, null, true, 1, null);
                repository.articleResults.l(loading);
                // The same loading instance goes to both consumers, which ties their results to
                // this search.
                repository.pendingDisposables.c(repository.searchArticles(searchQuery.query, searchQuery.page, 0, repository.sortOrder)
                        .x(new ArticlesResultConsumer<>(repository, loading, searchQuery), new ArticlesErrorConsumer<>(repository, loading)));
                return;
            }
        }
        this.searchRepository.pendingDisposables.d();
        ServiceLocatorHelper.resetValue(this.searchRepository.articleResults);
    }
}
