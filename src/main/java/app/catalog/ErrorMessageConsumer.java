/*
 * Error branch of a source-pages search: it records an error in sourcePages, derived from the
 * current value, using the throwable's message or an empty string when the message is null. Unlike
 * the success path, it invokes no completion.
 */
package app.catalog;

import app.search.InterestItem;
import app.services.reachability.Resource;

import java.util.List;

public final class ErrorMessageConsumer<T> implements io.reactivex.functions.Consumer {
    public final SearchRepository repository;

    public ErrorMessageConsumer(SearchRepository searchRepository) {
        this.repository = searchRepository;
    }

    @Override
    public void accept(Object obj) {
        Throwable error = (Throwable) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "error");
        SearchRepository searchRepository = this.repository;
        Resource<List<InterestItem>> resource = searchRepository.sourcePages;
        String message = error.getMessage();
        if (message == null) {
            message = "";
        }
        searchRepository.sourcePages = Resource.toError(resource, message, false, null, false, 12, null);
    }
}
