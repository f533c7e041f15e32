/*
 * Publishes the first page of an article search. It builds a fresh list from the new articles
 * through appendArticles. Only if articleResults still equals the Loading value this request set
 * does it publish a success holding that list, with 0 as the count and the query text.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;

import app.reader.articles.model.ItemIdProvider;
import app.search.SearchParams;
import app.services.reachability.Resource;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SearchArticlesConsumer<T> implements Consumer {
    public final SearchRepository repository;
    public final Resource.Loading loading;
    public final SearchParams query;

    public SearchArticlesConsumer(SearchRepository searchRepository, Resource.Loading loading, SearchParams searchQuery) {
        this.repository = searchRepository;
        this.loading = loading;
        this.query = searchQuery;
    }

    @Override
    public void accept(Object obj) {
        List newArticles = (List) obj;
        ArrayList<ItemIdProvider> allArticles = new ArrayList<>();
        SearchRepository searchRepository = this.repository;
        Intrinsics.checkNotNullExpressionValue(newArticles, "newArticles");
        // appendArticles runs before the check below, so it runs even when the search has since
        // been replaced.
        SearchRepository.appendArticles(searchRepository, allArticles, newArticles);
        if (Intrinsics.areEqual(this.repository.articleResults.getValue(), this.loading)) {
            MutableLiveData<Resource<ArticlesSearchResult>> results = this.repository.articleResults;
            // The text comes from the params captured for this request, not from the repository's
            // current searchArticleParams.
            String text = this.query.query.getText();
            Intrinsics.checkNotNullExpressionValue(text, "params.params.text");
            // The count is 0 here, where the append consumer passes the number of earlier
            // articles.
            results.setValue(new Resource.Success<>(new ArticlesSearchResult(allArticles, 0, text), false, 2));
        }
    }
}
