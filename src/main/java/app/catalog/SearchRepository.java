/*
 * Holds the state of article and publication search. Its outputs are LiveData for topics, article
 * results and publications, plus a mediator that narrows publications to those with an issue in My
 * Library. The constructor wires the inputs: search params and query text each pass through a 300
 * ms debounce and reach SearchParamsConsumer or SearchQueryDebouncer on the main thread.
 * searchArticles sends either a v2 REST request or a legacy call, and maps the reply with
 * SearchResponseMapper, which writes continuationToken and queryTokens back here. appendArticles
 * then adds results in whole pages and holds any remainder in articles.
 */
package app.catalog;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import app.articles.service.ArticleService;
import app.services.reachability.Resource;
import app.core.api.ApiRequest;
import app.core.api.ArticleDataSource;
import app.core.api.LegacySearchApi;
import app.core.api.SearchItem;
import app.core.api.SearchSortOrder;
import app.catalog.model.Newspaper;
import app.catalog.model.SearchSuggestion;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.model.Issue;

import app.core.library.MyLibraryCatalog;
import app.di.graph.ServiceLocator;
import app.reader.articles.model.ItemIdProvider;
import app.search.InterestItem;
import app.search.SearchParams;
import app.search.SearchQuery;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class SearchRepository {
    /**
     * Written by SearchResponseMapper: the v2 mapper sets it to the response's token, and the
     * legacy mapper adds one per response. It is exposed as getArticlesOffset.
     */
    public int continuationToken;
    /**
     * The v2 mapper reads its query text on every response, so it has to be set before a v2 search
     * result is mapped.
     */
    public SearchParams searchArticleParams;
    /**
     * Stays null until the first v2 response is mapped, and is then replaced on each one.
     */
    public List<String> queryTokens;
    public final boolean isArticleSearchV2Enabled;
    public final CompositeDisposable disposables;
    public final CompositeDisposable pendingDisposables;
    public final CompositeDisposable subscriptions;
    public final ArticleDataSource dataSource;
    public final PublicationSearchController searchState;
    public final PublicationSearchViewModel filterState;
    public final int pageSize;
    public final PublishProcessor<SearchParams> searchParamsSubject;
    public final PublishProcessor<String> queryTextSubject;
    public Resource<List<SearchSuggestion>> articlePages;
    public Resource<List<InterestItem>> sourcePages;
    public final int initialPage;
    public MutableLiveData<Resource<List<SearchItem>>> searchResults;
    public final MutableLiveData<Resource<ArticlesSearchResult>> articleResults;
    public MediatorLiveData<Resource<PublicationsSearchResult>> publicationResults;
    /**
     * Holds the articles that appendArticles left out because they did not complete a page.
     */
    public final List<ItemIdProvider> articles;
    /**
     * The page size appendArticles rounds to, so the caller's list grows in multiples of six once
     * a remainder is held back.
     */
    public final int articlesPerPage;
    public SearchSortOrder sortOrder;
    public String searchQuery;
    public LiveData<Resource<PublicationsSearchResult>> publications;
    public Disposable searchDisposable;
    public Disposable queryDisposable;

    /**
     * Builds the repository with article search v2 off, so searchArticles uses the legacy API.
     */
    public SearchRepository() {
        this(false);
    }

    // Adds only whole pages of articles to the list; the rest waits in articles.
    public static final void appendArticles(SearchRepository repository, List allArticles, List newArticles) {
        // The previous remainder is discarded at every call, even when newArticles is empty.
        repository.articles.clear();
        if (!newArticles.isEmpty()) {
            int current = allArticles.size();
            int total = newArticles.size() + current;
            int perPage = repository.articlesPerPage;
            // Example: with 4 current and 9 new, the total is 13 and wholePages is 12. Since 12 >
            // 4 and 12 ≠ 13, the first 8 new items fill positions 4 to 11 and the ninth goes to
            // articles. With 4 plus 8 (exactly 12), or with 4 plus 1 (wholePages 0, not above 4),
            // every new item is appended.
            int wholePages = total / perPage * perPage;
            if (wholePages > current && wholePages != newArticles.size() + current) {
                int index = 0;
                for (Object item : newArticles) {
                    ItemIdProvider article = (ItemIdProvider) item;
                    // index + current is the position the item would take in allArticles; only
                    // positions below the last whole-page boundary are added there.
                    if (index + current < wholePages) {
                        allArticles.add(article);
                    } else {
                        repository.articles.add(article);
                    }
                    index++;
                }
            } else {
                allArticles.addAll(newArticles);
            }
        }
    }

    /**
     * Sends one page of article search and emits the parsed articles. With v2 on, it calls the
     * current service's "v2/search" endpoint and sends offset as the continuation token. Otherwise
     * it calls LegacySearchApi.
     */
    public final Single<List<ItemIdProvider>> searchArticles(SearchQuery params, int limit, int offset, SearchSortOrder sorting) {
        boolean isV2 = isArticleSearchV2Enabled;
        Single request;
        if (isV2) {
            ApiRequest searchText = new ApiRequest(
                    ServiceLocator.getInstance().getServiceManager().getCurrentService(), "v2/search");
            String query = params.getText();
            Uri.Builder builder = searchText.uriBuilder;
            // A null query text is sent as an empty Query parameter rather than leaving the
            // parameter out.
            builder.appendQueryParameter("Query", query == null ? "" : query);
            searchText.uriBuilder.appendQueryParameter("DocumentsType", "1");
            searchText.uriBuilder.appendQueryParameter("ArticleSearchFields", "All");
            searchText.uriBuilder.appendQueryParameter("AdditionalFields", "All");
            String shortTextLength = String.valueOf(200);
            searchText.uriBuilder.appendQueryParameter("ShortTextLength", shortTextLength == null ? "" : shortTextLength);
            // The author, countries and hideSimilar filters are sent only when their values are
            // non-empty.
            String author = params.data.optString("author");
            if (author.length() > 0) {
                String authorValue = params.data.optString("author");
                searchText.uriBuilder.appendQueryParameter("Author", authorValue == null ? "" : authorValue);
            }
            String languages = params.data.optString("languages");
            // Languages is also left out when it is the literal text "null".
            if (languages.length() > 0 && !Objects.equals(languages, "null")) {
                searchText.uriBuilder.appendQueryParameter("Languages", languages);
            }
            String countries = params.data.optString("countries");
            if (countries.length() > 0) {
                String countriesValue = params.data.optString("countries");
                searchText.uriBuilder.appendQueryParameter("Countries", countriesValue == null ? "" : countriesValue);
            }
            String start = params.data.optString("start");
            // The Period value, read from "date" and defaulting to "AllTime", is sent only when
            // both start and stop are empty. If either one is set, StartDate and EndDate are both
            // sent, even if one of them is empty.
            if (start.length() == 0 && params.data.optString("stop").length() == 0) {
                String period = params.data.optString("date", "AllTime");
                searchText.uriBuilder.appendQueryParameter("Period", period == null ? "" : period);
            } else {
                String startDate = params.data.optString("start");
                searchText.uriBuilder.appendQueryParameter("StartDate", startDate == null ? "" : startDate);
                String endDate = params.data.optString("stop");
                searchText.uriBuilder.appendQueryParameter("EndDate", endDate == null ? "" : endDate);
            }
            String hideSimilar = params.data.optString("hideSimilar");
            if (hideSimilar.length() > 0) {
                String hideSimilarValue = params.data.optString("hideSimilar");
                searchText.uriBuilder.appendQueryParameter("HideSame", hideSimilarValue == null ? "" : hideSimilarValue);
            }
            // Any sort order other than Relevance is sent as "Date".
            String sortOrderValue = sorting == SearchSortOrder.Relevance ? "Relevance" : "Date";
            searchText.uriBuilder.appendQueryParameter("SortOrder", sortOrderValue);
            String token = String.valueOf(offset);
            searchText.uriBuilder.appendQueryParameter("ContinuationToken", token == null ? "" : token);
            String limitValue = String.valueOf(limit);
            searchText.uriBuilder.appendQueryParameter("Limit", limitValue != null ? limitValue : "");
            Single response = searchText.get();
            // retry(3) resubscribes to the request up to three times after an error, for at most
            // four attempts. Because map comes after retry, an exception in the mapper is not
            // retried. Mapper mode 0 reads the v2 response.
            request = response.retry(3L).map(new SearchResponseMapper<>(0, this));
        } else {
            // The legacy reply goes through mapper mode 1, which loads the full articles itself.
            request = LegacySearchApi.searchArticles(params, limit, offset, sorting).retry(3L).map(new SearchResponseMapper<>(1, this));
        }
        // subscribeOn moves the request and the mapping, including the mapper's blocking article
        // fetch, onto the io scheduler. observeOn hands the result to the main thread.
        Single result = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }

    /** The service the searches and the history are of. */
    public Service getService() {
        return ServiceLocator.getInstance().getServiceManager().getCurrentService();
    }

    public SearchRepository(boolean isArticleSearchV2Enabled) {
        this.isArticleSearchV2Enabled = isArticleSearchV2Enabled;
        disposables = new CompositeDisposable();
        pendingDisposables = new CompositeDisposable();
        subscriptions = new CompositeDisposable();
        dataSource = new ArticleDataSource();
        searchState = new PublicationSearchController(0, 1);
        filterState = new PublicationSearchViewModel(false, false, false, false, false, 31);
        // Copied from searchState once it is built, so the list page size always matches the
        // publication search controller's.
        pageSize = searchState.pageSize;
        searchParamsSubject = PublishProcessor.create();
        queryTextSubject = PublishProcessor.create();
        articlePages = new Resource.EmptyResource<>();
        sourcePages = new Resource.EmptyResource<>();
        initialPage = 1;
        searchResults = new MutableLiveData<>();
        articleResults = new MutableLiveData<>();
        publicationResults = new MediatorLiveData<>();
        articles = new ArrayList<>();
        articlesPerPage = 6;
        sortOrder = SearchSortOrder.Relevance;
        searchQuery = "";
        NewspaperFilter filter = ArticleService.getDefaultFilter();
        searchState.filter = filter;
        // Starting with an EmptyResource gives article observers an initial state before any
        // search runs.
        articleResults.setValue(new Resource.EmptyResource<>());
        // This is the controller's own results LiveData, not a copy, so it updates whenever the
        // controller posts.
        publications = searchState.results;
        // As a MediatorLiveData source, the view model's results are observed only while
        // publicationResults has an active observer.
        publicationResults.addSource(filterState.resultsLiveData, new Observer() {
            @Override
            public void onChanged(Object o) {
                Resource resource = (Resource) o;
                if (resource instanceof Resource.Success) {
                    Resource.Success success = (Resource.Success) resource;
                    // Only publications with issues downloaded to My Library are kept
                    if (((PublicationsSearchResult) success.data).getNewspapers() instanceof Resource.Success) {
                        ServiceLocator locator = ServiceLocator.getInstance();
                        MyLibraryCatalog myLibraryCatalog = locator.getMyLibraryCatalog();
                        List<Issue> downloadedItems = myLibraryCatalog.getIssues();
                        List newspapers = (List) ((PublicationsSearchResult) success.data).getNewspapers().getData();
                        Object filtered;
                        if (newspapers != null) {
                            ArrayList downloaded = new ArrayList<>();
                            filtered = downloaded;
                            for (Object item : newspapers) {
                                Newspaper newspaper = (Newspaper) item;
                                boolean isDownloaded = false;
                                // A newspaper is kept as soon as any issue in My Library has an
                                // equal cid. Kept newspapers stay in their original order.
                                for (Issue issue : downloadedItems) {
                                    if (Objects.equals(issue.getCid(), newspaper.cid)) {
                                        isDownloaded = true;
                                        break;
                                    }
                                }
                                if (isDownloaded) {
                                    downloaded.add(item);
                                }
                            }
                        } else {
                            // A null newspaper list becomes an empty list, so the rebuilt result
                            // still holds a Success.
                            filtered = Collections.emptyList();
                        }
                        // Every other facet of the original result is carried over as is; only the
                        // newspapers are replaced by the filtered list.
                        PublicationsSearchResult result = new PublicationsSearchResult(((PublicationsSearchResult) success.data)
                                .getFilter(), new Resource.Success(filtered, false, 2),
                                ((PublicationsSearchResult) success.data).getCountries(),
                                ((PublicationsSearchResult) success.data).getCategories(),
                                ((PublicationsSearchResult) success.data).getLanguages(),
                                ((PublicationsSearchResult) success.data).getRegions(),
                                ((PublicationsSearchResult) success.data).getCustomCategories());
                        SearchRepository.this.publicationResults.setValue(new Resource.Success<>(result, false, 2));
                        return;
                    }
                }
                SearchRepository.this.publicationResults.setValue(resource);
            }
        });
        Flowable searchParamsFlowable = searchParamsSubject.hide();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // debounce forwards a value only after 300 ms with no newer one. For example, three params
        // sent 100 ms apart produce a single emission, 300 ms after the last.
        Flowable delayedParams = searchParamsFlowable.debounce(300L, unit);
        Scheduler scheduler = Schedulers.computation();
        // Observing on the main thread lets the consumer set LiveData values directly. The
        // disposable is kept in searchDisposable.
        searchDisposable = delayedParams.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchParamsConsumer<>(this));
        // Query text is debounced the same way and handled by SearchQueryDebouncer, with the
        // disposable kept in queryDisposable.
        queryDisposable = queryTextSubject.hide().debounce(300L, unit).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchQueryDebouncer<>(this));
    }

    // The names the search view model reads these by.

    public int getListPageSize() {
        return pageSize;
    }

    public MutableLiveData<Resource<ArticlesSearchResult>> getArticlesResult() {
        return articleResults;
    }

    public LiveData<Resource<PublicationsSearchResult>> getPublicationsResult() {
        return publications;
    }

    public MediatorLiveData<Resource<PublicationsSearchResult>> getDownloadedPublicationsResult() {
        return publicationResults;
    }

    public MutableLiveData<Resource<List<SearchItem>>> getTopics() {
        return searchResults;
    }

    public Resource<List<SearchSuggestion>> getTrending() {
        return articlePages;
    }

    public void setTrending(Resource<List<SearchSuggestion>> trending) {
        articlePages = trending;
    }

    public Resource<List<InterestItem>> getHistory() {
        return sourcePages;
    }

    public void setHistory(Resource<List<InterestItem>> history) {
        sourcePages = history;
    }

    public CompositeDisposable getArticlesDisposables() {
        return pendingDisposables;
    }

    /**
     * The same counter SearchResponseMapper updates, read back under the offset name.
     */
    public int getArticlesOffset() {
        return continuationToken;
    }

    public PublishProcessor<SearchParams> getArticleSearchRequests() {
        return searchParamsSubject;
    }

    public String getQuery() {
        return searchQuery;
    }

    public void setQuery(String query) {
        searchQuery = query;
    }

    public PublishProcessor<String> getQueryChanges() {
        return queryTextSubject;
    }

    /**
     * Null until a v2 search response has been mapped. After that, the first element is the query
     * text.
     */
    public List<String> getSearchQueryTokens() {
        return queryTokens;
    }

    public PublicationSearchController getPublicationsSearch() {
        return searchState;
    }

    public PublicationSearchViewModel getDownloadedPublicationsSearch() {
        return filterState;
    }
}
