package app.catalog;

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;

import app.reader.articles.items.ItemIdProvider;
import app.search.SearchQuery;
import app.services.reachability.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a fresh search: the results shown are replaced by this page alone.
 */
public final class SearchArticlesConsumer<T> implements r1.c.d0.e {
    public final SearchRepository repository;
    public final Resource.Loading loading;
    public final SearchQuery query;

    public SearchArticlesConsumer(SearchRepository searchRepository, Resource.Loading loading, SearchQuery searchQuery) {
        this.repository = searchRepository;
        this.loading = loading;
        this.query = searchQuery;
    }

    @Override
    public void accept(Object obj) {
        List newArticles = (List) obj;
        // This starts from an empty list, so earlier results are discarded. SearchAppendConsumer
        // keeps them instead.
        ArrayList<ItemIdProvider> allArticles = new ArrayList<>();
        SearchRepository searchRepository = this.repository;
        d1.v.c.j_2.d(newArticles, "newArticles");
        SearchRepository.appendArticles(searchRepository, allArticles, newArticles);
        // Results are published only while articleResults still holds this exact loading state. A
        // newer search or an error in between is left untouched.
        if (d1.v.c.j_2.a((Resource<ArticlesSearchResult>) this.repository.articleResults.d(), this.loading)) {
            o1.q.p<Resource<ArticlesSearchResult>> results = this.repository.articleResults;
            String text = this.query.params.getText();
            d1.v.c.j_2.d(text, "params.params.text");
            results.l(new Resource.Success<>(new ArticlesSearchResult(allArticles, 0, text), false, 2));
        }
    }
}
