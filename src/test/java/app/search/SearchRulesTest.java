/*
 * Tests the search layers directly, without screens, against the shared backend.
 * SearchRepository.appendArticles is checked with built article cards, and
 * PublicationsHasMoreConsumer is checked with built search results. The legacy repository search
 * runs against the backend, and SearchViewModel merges history with story suggestions. articles
 * wraps plain ids in ArticleCardView so appendArticles gets real ItemIdProvider items.
 */
package app.search;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import app.Backend;
import app.catalog.PublicationSearchController;
import app.catalog.PublicationsHasMoreConsumer;
import app.catalog.SearchRepository;
import app.catalog.model.Newspaper;
import app.catalog.model.SearchSuggestion;
import app.core.api.SearchItem;
import app.core.api.SearchSortOrder;
import app.core.util.SearchHistoryKt;
import app.home.feed.SearchViewModel;
import app.reader.articles.model.ItemIdProvider;
import app.services.reachability.Resource;
import app.services.reachability.model.Article;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the search rests on: whole pages of articles, the legacy search, the history's limit. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    static List<ItemIdProvider> articles(String... ids) {
        List<ItemIdProvider> list = new ArrayList<>();
        for (String id : ids) {
            // Only the id is set; the paging check compares sizes and never reads other fields.
            Article article = new Article();
            article.id = id;
            list.add(new ArticleCardView(article));
        }
        return list;
    }

    @Test
    public void aPageAddsUpToAWholePageAndHoldsTheRest() {
        SearchRepository repository = new SearchRepository(true);
        List<ItemIdProvider> shown = articles("a", "b", "c");
        // Traced: 3 shown plus 5 new makes 6 shown with 2 held in repository.articles; adding one
        // more then gives 7 shown and nothing held.
        SearchRepository.appendArticles(repository, shown, articles("d", "e", "f", "g", "h"));
        assertEquals(6, shown.size());
        assertEquals(2, repository.articles.size());
        SearchRepository.appendArticles(repository, shown, articles("i"));
        assertEquals(7, shown.size());
        assertEquals(0, repository.articles.size());
    }

    @Test
    public void onlyAFullPageOfTitlesHasMore() {
        PublicationSearchController controller = new PublicationSearchController(2, 0);
        for (int found = 1; found <= 2; found++) {
            // The Loading value is set on the controller first because the consumer is built with
            // it and writes the result back to controller.results.
            Resource.Loading loading = new Resource.Loading<>(null, false, 3);
            controller.results.setValue(loading);
            new PublicationsHasMoreConsumer<>(controller, loading).accept(new PublicationsSearchResult(controller.filter,
                    new Resource.Success<>(Collections.nCopies(found, new Newspaper()), false, 2), Collections.emptyList(),
                    Collections.emptyList(), Collections.emptyList(), null, null));
            // With the controller built with 2, one title found means no more, and two found means
            // more.
            assertEquals(found == 2, controller.results.getValue().getHasMore());
        }
    }

    @Test
    public void theLegacySearchGivesTheArticlesOfTheHitsIds() throws Exception {
        // false selects the legacy search, which gives the articles of the hits' ids.
        SearchRepository repository = new SearchRepository(false);
        repository.searchArticleParams = new SearchParams(new SearchQuery("tram", "Articles"), 10, "search");
        TestObserver<List<ItemIdProvider>> answer = repository.searchArticles(repository.searchArticleParams.query, 10, 0, SearchSortOrder.Relevance).test();
        await(() -> answer.valueCount() == 1);
        assertEquals("Council votes on new tram line", answer.values().get(0).get(0).getText());
        // After the one page is read, the repository's continuation token is 1.
        assertEquals(1, repository.continuationToken);
    }

    @Test
    public void historyIsCutToFourOnAPhoneOnlyWhenSuggestionsFollow() throws Exception {
        SearchRepository repository = new SearchRepository(true);
        // Clearing the history first makes the six searches below its only entries.
        SearchHistoryKt.deleteSearchHistory(repository.getService()).blockingAwait();
        for (String word : Arrays.asList("port", "tram", "markets", "ferry", "bridge", "harbour")) {
            repository.searchArticleParams = new SearchParams(new SearchQuery(word, "Articles"), 1, "search");
            TestObserver<?> search = repository.searchArticles(repository.searchArticleParams.query, 1, 0, SearchSortOrder.Relevance).test();
            // Each search is awaited before the next, so the history records the words in this
            // order, harbour last.
            await(() -> search.valueCount() == 1);
        }
        SearchViewModel viewModel = new SearchViewModel(RuntimeEnvironment.getApplication(), new Bundle(), repository, false);
        viewModel.getSearchResultsLiveData().observeForever(value -> { });
        await(() -> viewModel.getSearchResultsLiveData().getValue() instanceof Resource.Success);
        // With history alone the suggestions list holds 7 items.
        assertEquals(7, viewModel.getSearchResultsLiveData().getValue().getData().size());

        // Story suggestions now follow the history, which cuts the history to the four newest:
        // harbour, bridge, ferry, markets. ClearHistoryItem comes first and SeeAllItem comes
        // before the two story items.
        repository.searchResults.setValue(new Resource.Success<>(Arrays.asList(new SearchItem("harbour"), new SearchItem("hare")), false, 2));
        List<SearchSuggestion> suggestions = viewModel.getSearchResultsLiveData().getValue().getData();
        assertEquals("[ClearHistoryItem, HistoryItem(name=harbour), HistoryItem(name=bridge), HistoryItem(name=ferry), "
                + "HistoryItem(name=markets), SeeAllItem, StorySuggestionItem(name=harbour), StorySuggestionItem(name=hare)]",
                suggestions.toString().replaceAll("app.catalog.model.SearchSuggestion\\$(\\w+)@\\w+", "$1"));
    }
}
