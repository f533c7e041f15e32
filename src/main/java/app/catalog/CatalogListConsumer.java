package app.catalog;

import app.search.InterestItem;
import app.services.reachability.Resource;

import java.util.List;

/**
 * Stores the response as a Success derived from the previous sourcePages. Completion is called
 * only after the field is updated, so it sees the new resource.
 */
public final class CatalogListConsumer<T> implements r1.c.d0.e {
    public final SearchRepository repository;
    public final d1.v.b.l completion;

    public CatalogListConsumer(SearchRepository searchRepository, d1.v.b.l completion) {
        this.repository = searchRepository;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        List response = (List) obj;
        SearchRepository searchRepository = this.repository;
        Resource<List<InterestItem>> resource = searchRepository.sourcePages;
        d1.v.c.j_2.d(response, "response");
        searchRepository.sourcePages = Resource.toSuccess(resource, response, false, 2, null);
        this.completion.r(this.repository.sourcePages);
    }
}
