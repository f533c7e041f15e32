/*
 * Success branch of a source-pages search: it wraps the received list as a success derived from
 * the current sourcePages, stores that back in sourcePages, and passes the stored value to the
 * completion.
 */
package app.catalog;

import app.search.InterestItem;
import app.services.reachability.Resource;

import java.util.List;

public final class CatalogListConsumer<T> implements io.reactivex.functions.Consumer {
    public final SearchRepository repository;
    public final kotlin.jvm.functions.Function1 completion;

    public CatalogListConsumer(SearchRepository searchRepository, kotlin.jvm.functions.Function1 completion) {
        this.repository = searchRepository;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        List response = (List) obj;
        SearchRepository searchRepository = this.repository;
        Resource<List<InterestItem>> resource = searchRepository.sourcePages;
        // A null response throws here, naming response, before sourcePages is touched.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(response, "response");
        searchRepository.sourcePages = Resource.toSuccess(resource, response, false, 2, null);
        this.completion.invoke(this.repository.sourcePages);
    }
}
