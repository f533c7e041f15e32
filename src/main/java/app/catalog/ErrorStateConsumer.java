/*
 * Error branch for article-page suggestions: it stores an error in articlePages, built from the
 * current value, with the throwable's message or an empty string if that message is null. The
 * stored value is then passed to the completion.
 */
package app.catalog;

import app.catalog.model.SearchSuggestion;
import app.services.reachability.Resource;

import java.util.List;

public final class ErrorStateConsumer<T> implements io.reactivex.functions.Consumer {
    public final SearchRepository repository;
    public final kotlin.jvm.functions.Function1 completion;

    public ErrorStateConsumer(SearchRepository searchRepository, kotlin.jvm.functions.Function1 completion) {
        this.repository = searchRepository;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        Throwable it = (Throwable) obj;
        SearchRepository searchRepository = this.repository;
        Resource<List<SearchSuggestion>> resource = searchRepository.articlePages;
        String message = it.getMessage();
        searchRepository.articlePages = Resource.toError(resource, message == null ? "" : message, false, null, false, 12, null);
        // The completion receives the field read back after assignment, which is the error just
        // stored.
        this.completion.invoke(this.repository.articlePages);
    }
}
