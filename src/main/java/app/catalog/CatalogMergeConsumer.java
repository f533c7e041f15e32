package app.catalog;

import app.catalog.model.SearchSuggestion;
import app.services.reachability.Resource;

import java.util.List;

/**
 * Builds the suggestion list with ClearHistoryItem first.
 */
public final class CatalogMergeConsumer<T> implements r1.c.d0.e {
    public final SearchRepository repository;
    public final d1.v.b.l completion;

    public CatalogMergeConsumer(SearchRepository searchRepository, d1.v.b.l completion) {
        this.repository = searchRepository;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        List response = (List) obj;
        List suggestions = d1.q.i.M(new SearchSuggestion[]{SearchSuggestion.ClearHistoryItem.INSTANCE});
        d1.v.c.j_2.d(response, "response");
        // Inserting at index 1 keeps ClearHistoryItem ahead of every response item. The result is
        // then stored as a Success in articlePages and passed to completion.
        suggestions.addAll(1, response);
        SearchRepository searchRepository = this.repository;
        searchRepository.articlePages = Resource.toSuccess(searchRepository.articlePages, suggestions, false, 2, null);
        this.completion.r(this.repository.articlePages);
    }
}
