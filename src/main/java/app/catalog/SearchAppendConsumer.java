package app.catalog;

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;

import app.reader.articles.items.ItemIdProvider;
import app.search.SearchQuery;
import app.services.reachability.Resource;

import java.util.ArrayList;
import java.util.List;

/**
 * Appends a further page to the existing search results.
 */
public final class SearchAppendConsumer<T> implements r1.c.d0.e {
    public final SearchRepository repository;
    public final Resource.Loading loading;
    public final List previousArticles;

    public SearchAppendConsumer(SearchRepository searchRepository, Resource.Loading loading, List list) {
        this.repository = searchRepository;
        this.loading = loading;
        this.previousArticles = list;
    }

    @Override
    public void accept(Object obj) {
        List newArticles = (List) obj;
        // Nothing happens unless articleResults still holds this loading state.
        if (d1.v.c.j_2.a((Resource<ArticlesSearchResult>) this.repository.articleResults.d(), this.loading)) {
            ArrayList<ItemIdProvider> allArticles = new ArrayList<>();
            // The order is previousArticles, then repository.articles, then the new page through
            // appendArticles.
            allArticles.addAll(this.previousArticles);
            allArticles.addAll(this.repository.articles);
            SearchRepository searchRepository = this.repository;
            d1.v.c.j_2.d(newArticles, "newArticles");
            SearchRepository.appendArticles(searchRepository, allArticles, newArticles);
            o1.q.p<Resource<ArticlesSearchResult>> results = this.repository.articleResults;
            // The count of earlier articles goes in the second ArticlesSearchResult argument,
            // where SearchArticlesConsumer passes 0. For example, 20 earlier articles give 20.
            int size = this.previousArticles.size();
            SearchQuery searchQuery = this.repository.searchParams;
            // searchParams must be set before a page is appended. A null value ends in an
            // exception.
            if (searchQuery == null) {
                d1.v.c.j_2.m("searchArticleParams");
                throw null;
            }
            String text = searchQuery.params.getText();
            d1.v.c.j_2.d(text, "searchArticleParams.params.text");
            results.l(new Resource.Success<>(new ArticlesSearchResult(allArticles, size, text), false, 2));
        }
    }
}
