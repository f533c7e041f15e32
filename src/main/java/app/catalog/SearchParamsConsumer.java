/*
 * Turns each emitted search into an article search, or stops pending work and resets the article
 * results when there is nothing to search. The repository's pendingDisposables, continuationToken
 * and articleResults are shared with the consumers subscribed here. Both consumers receive the
 * loading value this method sets.
 */
package app.catalog;

import app.search.SearchParams;
import app.services.reachability.Resource;
import app.util.ServiceLocatorHelper;
import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * Starts an article search for each query, or clears the results when the query is blank.
 */
public final class SearchParamsConsumer<T> implements Consumer {
    public final SearchRepository searchRepository;

    public SearchParamsConsumer(SearchRepository searchRepository) {
        this.searchRepository = searchRepository;
    }

    @Override
    public final void accept(Object obj) {
        SearchParams searchQuery = (SearchParams) obj;
        if (searchQuery != null) {
            // Only null or empty text clears; a text of one space has length 1 and starts a
            // search.
            String text = searchQuery.query.getText();
            // A null query, or null or empty text, falls through to the clearing path below.
            if (text != null && text.length() != 0) {
                SearchRepository repository = this.searchRepository;
                // Cleared before the new subscription is added, so afterwards pendingDisposables
                // holds only this search's work.
                repository.pendingDisposables.clear();
                // A new query always starts again from continuation token 0.
                repository.continuationToken = 0;
                Object value = repository.articleResults.getValue();
                // articleResults must already hold a value here, or this throws.
                Objects.requireNonNull(value);
                Resource.Loading loading = Resource.loading((Resource) value, null, true, 1, null);
                repository.articleResults.setValue(loading);
                // The same loading instance goes to both consumers, which ties their results to
                // this search.
                repository.pendingDisposables.add(repository.searchArticles(searchQuery.query, searchQuery.pageSize, 0, repository.sortOrder)
                        .subscribe(new SearchArticlesConsumer<>(repository, loading, searchQuery), new ArticleSearchErrorConsumer<>(repository, loading)));
                return;
            }
        }
        this.searchRepository.pendingDisposables.clear();
        ServiceLocatorHelper.resetValue(this.searchRepository.articleResults);
    }
}
