/*
 * Success branch for article-page suggestions: it builds a mutable list that begins with the
 * clear-history item, inserts the received suggestions after it, stores the list as a success in
 * articlePages and passes that value to the completion.
 */
package app.catalog;

import app.catalog.model.SearchSuggestion;
import app.services.reachability.Resource;

import java.util.List;

public final class CatalogMergeConsumer<T> implements io.reactivex.functions.Consumer {
    public final SearchRepository repository;
    public final kotlin.jvm.functions.Function1 completion;

    public CatalogMergeConsumer(SearchRepository searchRepository, kotlin.jvm.functions.Function1 completion) {
        this.repository = searchRepository;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        List response = (List) obj;
        List suggestions = kotlin.collections.CollectionsKt.mutableListOf(new SearchSuggestion[]{SearchSuggestion.ClearHistoryItem.INSTANCE});
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(response, "response");
        // Index 1 keeps the clear-history item first. For a response of two suggestions the stored
        // list has three entries: clear-history, then both suggestions in order.
        suggestions.addAll(1, response);
        SearchRepository searchRepository = this.repository;
        searchRepository.articlePages = Resource.toSuccess(searchRepository.articlePages, suggestions, false, 2, null);
        this.completion.invoke(this.repository.articlePages);
    }
}
