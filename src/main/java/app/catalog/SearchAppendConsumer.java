/*
 * Appends a further page of article search results. It acts only while articleResults still equals
 * the Loading value this request set, so results of a superseded search are dropped. The combined
 * list holds previousArticles, then the repository's articles, then the new page added through
 * appendArticles. It is published as a success with the count of previousArticles and the current
 * query text.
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

public final class SearchAppendConsumer<T> implements Consumer {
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
        // Equality is checked with equals. A newer request that set a different Loading value
        // turns this call into a no-op.
        if (Intrinsics.areEqual(this.repository.articleResults.getValue(), this.loading)) {
            ArrayList<ItemIdProvider> allArticles = new ArrayList<>();
            allArticles.addAll(this.previousArticles);
            allArticles.addAll(this.repository.articles);
            SearchRepository searchRepository = this.repository;
            Intrinsics.checkNotNullExpressionValue(newArticles, "newArticles");
            SearchRepository.appendArticles(searchRepository, allArticles, newArticles);
            MutableLiveData<Resource<ArticlesSearchResult>> results = this.repository.articleResults;
            // Only previousArticles is counted. With 20 previous articles the value is 20, however
            // many the repository list and the new page add.
            int size = this.previousArticles.size();
            SearchParams searchQuery = this.repository.searchArticleParams;
            // searchArticleParams must be set before results arrive; otherwise an
            // UninitializedPropertyAccessException is thrown and nothing is published.
            if (searchQuery == null) {
                Intrinsics.throwUninitializedPropertyAccessException("searchArticleParams");
                throw null;
            }
            String text = searchQuery.query.getText();
            Intrinsics.checkNotNullExpressionValue(text, "searchArticleParams.params.text");
            results.setValue(new Resource.Success<>(new ArticlesSearchResult(allArticles, size, text), false, 2));
        }
    }
}
