/*
 * Backs the search screen with LiveData for publication, article and interest results, for history
 * and topic suggestions, and for derived loading, empty, error and results-visibility flags. The
 * init block wires MediatorLiveData to SearchRepository's result streams, so repository updates
 * reach these flags without further calls. setSearchQuery sends a non-empty query to the
 * publications search, the article request stream and, when enabled, the interests client, while
 * an empty query resets all of them and reloads history. onPause disposes pending requests and
 * clears the repository's trending and history state, and onResume resets the search.
 */
package app.home.feed

import android.app.Application
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.freerange360.mpp.ThisIsLondon.R
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.core.util.defaultNewspaperFilter
import app.core.util.deleteSearchHistory
import app.core.util.fetchSearchHistory
import common.resource.isError
import common.resource.isSuccess
import app.core.util.isTablet
import common.resource.loadingOf
import app.di.graph.ServiceLocator
import app.catalog.SearchAppendConsumer
import app.catalog.ArticleSearchErrorConsumer
import app.catalog.CompletionAction
import app.catalog.ErrorFlagConsumer
import app.catalog.ErrorMessageConsumer
import app.catalog.CatalogListConsumer
import app.catalog.PublicationsResultConsumer
import app.catalog.PublicationsErrorConsumer
import app.catalog.PublicationsMapper
import app.catalog.SearchRepository
import app.catalog.ErrorStateConsumer
import app.catalog.CatalogMergeConsumer
import app.home.ui.tabs.SearchTab
import app.search.InterestItem
import app.search.SearchParams
import app.search.SearchQuery
import app.services.reachability.Resource
import app.services.articles.SortOrder
import app.catalog.model.Newspaper
import app.catalog.model.SearchSuggestion
import app.services.discovery.InterestsSearchClient
import app.services.feed.FeedInterest
import app.services.resources.stringResource
import app.services.search.interests.Interest
import app.publications.search.PublicationsSearchApi
import common.helpers.Helpers
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The args Bundle is read once, for the opened_from_downloaded flag, and isInterestSearchEnabled
 * decides whether an interests client is created at all.
 */
class SearchViewModel(
        application: Application,
        private val args: Bundle,
        private val searchRepository: SearchRepository,
        isInterestSearchEnabled: Boolean
) : AndroidViewModel(application), HomeViewModel {

    private val interestsClientEnabled = isInterestSearchEnabled

    private val selectedTab = MutableLiveData<SearchTab>()
    private val submittedTab = MutableLiveData<SearchTab>()
    /**
     * A ResultsVisibilityObserver recomputes it whenever hasQuery, selectedTab or the article
     * results change, as wired in init.
     */
    private var resultsVisible = MediatorLiveData<Boolean>()
    private var suggestionsLiveData = MutableLiveData<Resource<List<SearchSuggestion>>>()
    private var historyLiveData = MutableLiveData<Resource<List<InterestItem>>>()
    /**
     * Number of history entries requested from fetchSearchHistory.
     */
    private val historyLimit = 10
    /**
     * Recent searches followed by topics, rebuilt by buildHistorySuggestions whenever the history
     * or the repository topics change.
     */
    private val resultsLiveData = MediatorLiveData<Resource<List<SearchSuggestion>>>()
    private val historyEnabled = true
    private val inputFocused = MutableLiveData<Boolean>()
    /**
     * Public because InterestsConsumer writes each loaded page into it; it also feeds
     * searchInProgress, loadingLiveData and interestsSearchStatus.
     */
    val interestsLiveData = MutableLiveData<Resource<List<Interest>>>()
    private val homeFeedSection = MutableLiveData<HomeFeedSection>()
    private val errorMessage = MutableLiveData<String>()
    /**
     * A scratch list that mergePublicationResults reuses to hold the downloaded newspapers; every
     * merge clears it and fills it again.
     */
    private val articles = mutableListOf<Newspaper>()
    private val searchInProgress = MediatorLiveData<Boolean>()
    /**
     * Posted true after a non-empty query and false after an empty one.
     */
    private val hasQuery = MutableLiveData<Boolean>()
    val isSearchStarted: LiveData<Boolean>
        get() = hasQuery
    private val queryEntered = MutableLiveData<Boolean>()
    /**
     * emptyLiveData and errorLiveData watch only the article and publication results, while
     * searchInProgress and loadingLiveData also watch interests.
     */
    private val emptyLiveData = MediatorLiveData<Resource<Boolean>>()
    private val errorLiveData = MediatorLiveData<Resource<Boolean>>()
    private val loadingLiveData = MediatorLiveData<Resource<Boolean>>()

    /**
     * getPageCount reports this size, but article requests use PAGE_SIZE, so the two can differ.
     */
    private val PAGE_SIZE_VALUE = searchRepository.listPageSize
    private val PAGE_SIZE = 72

    private var city = ""
    /**
     * Holds the last non-empty text passed to setSearchQuery so that reloadFeed can run it as an
     * article search; reloadFeed and resetSearchState empty it.
     */
    private var query = ""

    /** The address of the service's title pages, from its client configuration. */
    var clientConfig = ""

    /**
     * Holds general subscriptions. queryDisposables holds only interest requests and is cleared on
     * each new interest search, so a request for an earlier query is disposed before it can
     * deliver.
     */
    private val disposables = CompositeDisposable()
    private val queryDisposables = CompositeDisposable()

    /**
     * Parcelable view state keyed by string; it is dropped whenever a new query is entered or the
     * search is reset.
     */
    private val savedState = mutableMapOf<String, Parcelable>()
    /**
     * Chooses in init between the plain catalog results and the merged results with downloaded
     * publications first, and is passed to searchPublications on every query.
     */
    private val openedFromDownloaded = args.getBoolean("opened_from_downloaded", false)

    /**
     * Assigned in init before any observer is attached to them.
     */
    override lateinit var articlesSearchResult: LiveData<Resource<ArticlesSearchResult>>
    override lateinit var publicationsSearchResult: LiveData<Resource<PublicationsSearchResult>>
    override lateinit var interestsSearchStatus: LiveData<Resource<Boolean>>

    /**
     * Stays null when interest search is disabled or Helpers.currentService returns null;
     * searchInterests and loadMoreInterests then do nothing.
     */
    private var interestsSearchClient: InterestsSearchClient? = null

    init {
        Helpers.reset(suggestionsLiveData)
        Helpers.reset(historyLiveData)
        articlesSearchResult = searchRepository.articlesResult
        val publications: LiveData<Resource<PublicationsSearchResult>>
        if (openedFromDownloaded) {
            // Downloaded publications are merged in front of the catalog results
            val merged = MediatorLiveData<Resource<PublicationsSearchResult>>()
            publications = merged
            // Both sources forward to the same merge, so a change on either side rebuilds the
            // combined list from both current values.
            merged.addSource(searchRepository.publicationsResult, ResultForwarder<PublicationsSearchResult>(0, publications, this))
            merged.addSource(searchRepository.downloadedPublicationsResult, ResultForwarder<PublicationsSearchResult>(1, publications, this))
        } else {
            publications = searchRepository.publicationsResult
        }
        publicationsSearchResult = publications

        // Casting to Resource<Any> lets one loop attach observers to sources of different result
        // types; each target gets its own SearchStatusObserver kind: 0 for searchInProgress, 1 for
        // empty, 2 for error and 3 for loading.
        for (source in listOf(articlesSearchResult, publicationsSearchResult, interestsLiveData)) {
            searchInProgress.addSource(source as LiveData<Resource<Any>>, SearchStatusObserver(0, this))
        }
        for (source in listOf(articlesSearchResult, publicationsSearchResult)) {
            val results = source as LiveData<Resource<Any>>
            emptyLiveData.addSource(results, SearchStatusObserver(1, this))
            errorLiveData.addSource(results, SearchStatusObserver(2, this))
        }
        for (source in listOf(articlesSearchResult, publicationsSearchResult, interestsLiveData)) {
            loadingLiveData.addSource(source as LiveData<Resource<Any>>, SearchStatusObserver(3, this))
        }
        // Mapped from interestsLiveData by InterestsStatusMapper, so it follows every change to
        // the interests.
        interestsSearchStatus = Transformations.map(interestsLiveData, InterestsStatusMapper(this))
        for (source in listOf(hasQuery, selectedTab, articlesSearchResult)) {
            val visible = resultsVisible
            visible.addSource(source as LiveData<Any>, ResultsVisibilityObserver(visible, this, source))
        }

        // The client needs a current service, so without one interest search stays off even when
        // enabled.
        if (interestsClientEnabled) {
            val service = Helpers.currentService("ServiceLocator.getInstance()")
            if (service != null) {
                interestsSearchClient = InterestsSearchClient(service)
            }
        }

        // A change to either source rebuilds the whole list from both current values, and
        // loadSearchHistory then starts the first history fetch.
        if (historyEnabled) {
            resultsLiveData.addSource(historyLiveData) {
                resultsLiveData.value = buildHistorySuggestions()
            }
            resultsLiveData.addSource(searchRepository.topics) {
                resultsLiveData.value = buildHistorySuggestions()
            }
            loadSearchHistory()
        } else {
            // In the trending branch, suggestions show Loading until setSuggestions below receives
            // the repository's trending value.
            suggestionsLiveData.value = Resource.Loading()
            val repository = searchRepository
            val completion = TrendingCompletion(this)
            val trending = repository.trending
            // A fetch starts only when trending is EmptyResource, which onPause restores; a value
            // that is loading or already loaded is reused.
            if (trending !is Resource.Loading) {
                if (trending is Resource.EmptyResource) {
                    val service = Helpers.currentService("ServiceLocator.getInstance()")
                    if (service != null) {
                        // Marked as loading before subscribing, so a later check sees a request in
                        // flight and does not start another.
                        repository.trending = Resource.loading(repository.trending)
                        // Trending searches come from a fixed list
                        val trendingJson = JsonParser.parseString("[{\"name\": \"Marco Delvani\"},{\"name\": \"Andreas Pereira\"},{\t\"name\": \"Wall Street Journal\"},{\"name\": \"New York Times\"},{\"name\": \"Jodie comer\"},{\"name\": \"Donald trump\"},{\"name\": \"Poker\"}]")
                        val trendingItems = trendingJson.asJsonArray.map { SearchSuggestion.TrendingItem(it.asJsonObject) }
                        // Wraps the fixed list in a Single and delivers it on the main thread to
                        // CatalogMergeConsumer, with errors going to ErrorStateConsumer.
                        val request = Single.fromObservable(Observable.just(trendingItems))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(CatalogMergeConsumer<Any>(repository, completion), ErrorStateConsumer<Any>(repository, completion))
                        repository.disposables.add(request)
                    }
                }
            }
            // Pushes whatever trending value the repository now holds, which may be the Loading
            // state set above.
            val current = repository.trending
            if (current != null) {
                setSuggestions(current)
            }
        }

        // Runs InitialLoadAction on the computation scheduler, and EmptyAction discards the
        // completion; onPause disposes this subscription along with the others.
        disposables.add(Completable.fromAction(InitialLoadAction(this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyAction))
    }

    /** Puts the downloaded publications in front of the remaining catalog results. */
    fun mergePublicationResults(): Resource<PublicationsSearchResult> {
        val downloaded = searchRepository.downloadedPublicationsResult.value
        val all = searchRepository.publicationsResult.value
        // When both sides failed, the downloaded error is returned as it is.
        if (downloaded != null && isError(downloaded) && all != null && isError(all)) {
            return downloaded
        }
        // The merge waits until both sides have settled as success or error, and a side that
        // errored adds its data if it has any. For example, downloaded [A, B] and catalog [B, C,
        // D] give [A, B, C, D]: the catalog drops entries already downloaded, and the downloaded
        // ones are inserted at index 0.
        return if (downloaded != null && (isSuccess(downloaded) || isError(downloaded))
                && all != null && (isSuccess(all) || isError(all))) {
            articles.clear()
            downloaded.data?.newspapers?.data?.let { articles.addAll(it) }
            val others = (all.data?.newspapers?.data ?: emptyList())
                    .filter { !articles.contains(it) }
                    .toMutableList()
            others.addAll(0, articles)
            // The filter and facets come from the catalog result, with the default filter used
            // when it has no data.
            val filter = all.data?.filter ?: defaultNewspaperFilter()
            val newspapers = Resource.Success<List<Newspaper>>(others)
            val result = PublicationsSearchResult(
                    filter,
                    newspapers,
                    all.data?.countries ?: emptyList(),
                    all.data?.categories ?: emptyList(),
                    all.data?.languages ?: emptyList(),
                    all.data?.regions,
                    all.data?.customCategories
            )
            // Paging follows the catalog result only.
            Resource.Success(result, all.hasMore)
        } else if (downloaded != null && downloaded !is Resource.EmptyResource
                || all != null && all !is Resource.EmptyResource) {
            // A side that exists but has not settled, such as one still loading, makes the whole
            // merge Loading; the merge is empty only when both sides are null or EmptyResource.
            Resource.Loading()
        } else {
            Resource.EmptyResource()
        }
    }

    /** Builds the recent searches list followed by the followed topics. */
    private fun buildHistorySuggestions(): Resource<List<SearchSuggestion>> {
        val history = historyLiveData.value
        val topics = searchRepository.topics.value
        // Only a successful history produces a list, so an unfinished history gives Loading
        // whatever the topics hold.
        return if (history is Resource.Success) {
            val hasTopics = topics is Resource.Success && topics.data.isNotEmpty()
            // Tablets show up to 8 history entries and 8 topics, phones 4; for example, a phone
            // with 6 history entries and 3 topics yields ClearHistory, 4 history items, SeeAll and
            // 3 topics, 9 items in all.
            val limit = if (isTablet()) 8 else 4
            val items = ArrayList<SearchSuggestion>()
            if (history.data.isNotEmpty()) {
                items.add(SearchSuggestion.ClearHistoryItem)
                // History is capped only when topics follow; without topics every loaded history
                // entry is shown.
                if (hasTopics) {
                    items.addAll(history.data.take(limit).map { SearchSuggestion.HistoryItem(it.value) })
                } else {
                    items.addAll(history.data.map { SearchSuggestion.HistoryItem(it.value) })
                }
            }
            if (topics is Resource.Success) {
                if (topics.data.isNotEmpty()) {
                    items.add(SearchSuggestion.SeeAllItem)
                    items.addAll(topics.data.take(limit).map { SearchSuggestion.StorySuggestionItem(it.value) })
                }
            }
            Resource.Success<List<SearchSuggestion>>(items)
        } else if (history is Resource.Error) {
            Resource.Error(history.message, history.recoverable)
        } else {
            Resource.Loading()
        }
    }

    override fun loadMoreArticles() {
        val repository = searchRepository
        // Ignores calls while a page is loading or while there are no items yet, so paging only
        // extends an existing non-empty result.
        if (repository.articlesResult.value !is Resource.Loading) {
            val items = repository.articlesResult.value?.data?.items
            if (items != null && items.isNotEmpty()) {
                // Built from the current value with hasMore forced true and published before the
                // request, so repeated scroll callbacks stop at the Loading guard above.
                val loading = Resource.loading(repository.articlesResult.value!!, hasMore = true)
                repository.articlesResult.value = loading
                // Throws until searchArticles has stored params; the next page starts at the
                // repository's articlesOffset and keeps its sort order.
                val params = repository.searchArticleParams
                        ?: throw UninitializedPropertyAccessException("lateinit property searchArticleParams has not been initialized")
                repository.articlesDisposables.add(
                        repository.searchArticles(params.query, params.pageSize, repository.articlesOffset, repository.sortOrder)
                                .subscribe(SearchAppendConsumer<Any>(repository, loading, items), ArticleSearchErrorConsumer<Any>(repository, loading))
                )
            }
        }
    }

    override fun getLoadingLiveData(): LiveData<Resource<Boolean>> = loadingLiveData

    override fun isArticlesTabSelected(): Boolean {
        return selectedTab.value == SearchTab.ARTICLES
    }

    override fun getSortOrder(): SortOrder {
        return searchRepository.sortOrder
    }

    override fun getPageCount() = PAGE_SIZE_VALUE

    override fun isInterestSearchEnabled(): Boolean {
        return interestsClientEnabled
    }

    override fun getSectionsLiveData(): LiveData<Resource<List<SearchSuggestion>>> = suggestionsLiveData

    /**
     * Runs the stored query as an article search once; clearing it makes later calls do nothing
     * until setSearchQuery stores new text.
     */
    override fun reloadFeed() {
        if (query.isNotEmpty()) {
            searchArticles(SearchQuery(query, "Articles"))
            query = ""
        }
    }

    override fun getSubmittedTab(): LiveData<SearchTab> = submittedTab

    override fun getSearchInProgress(): LiveData<Boolean> = searchInProgress

    override fun getQueryEntered(): MutableLiveData<Boolean> {
        return queryEntered
    }

    override fun onResume() {
        resetSearchState()
    }

    override fun clearSearchHistory() {
        val repository = searchRepository
        // On success the history list is reloaded; on failure the network error text is posted to
        // errorMessage.
        val completion: (Boolean) -> Unit = { success ->
            if (success) {
                loadSearchHistory()
            } else {
                errorMessage.postValue(ServiceLocator.getInstance().context.getString(R.string.error_network_error))
            }
        }
        // The delete is retried up to 3 times before the error reaches ErrorFlagConsumer.
        repository.disposables.add(
                deleteSearchHistory(repository.service)
                        .retry(3)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CompletionAction(completion), ErrorFlagConsumer<Any>(completion))
        )
    }

    override fun getHomeFeedSection(): MutableLiveData<HomeFeedSection> {
        return homeFeedSection
    }

    override fun onPause() {
        val repository = searchRepository
        // Disposes every pending repository request, including the trending and history fetches,
        // which share repository.disposables.
        repository.disposables.clear()
        val search = repository.publicationsSearch
        val request = search.searchDisposable
        if (request != null) {
            request.dispose()
            search.searchDisposable = null
        }
        search.cancel()
        repository.downloadedPublicationsSearch.clear()
        repository.articlesDisposables.clear()
        // Set back to EmptyResource so that the trending check in init starts a new fetch next
        // time.
        repository.trending = Resource.EmptyResource()
        repository.history = Resource.EmptyResource()
        disposables.clear()
        queryDisposables.clear()
    }

    override fun isHistoryEnabled(): Boolean {
        return historyEnabled
    }

    /**
     * Sends empty queries to the publications, interests and article searches, then clears the
     * publications search, resets the article and topic results and drops saved view state;
     * onResume and setSearchQuery with empty text both end up here.
     */
    fun resetSearchState() {
        searchPublications("", false)
        if (interestsClientEnabled) {
            searchInterests("")
        }
        query = ""
        searchArticles(SearchQuery("", "Articles"))
        val repository = searchRepository
        repository.publicationsSearch.clear()
        Helpers.reset(repository.articlesResult)
        Helpers.reset(repository.topics)
        savedState.clear()
    }

    fun loadSearchHistory() {
        val history = historyLiveData
        history.value = loadingOf(history.value)
        val repository = searchRepository
        val limit = historyLimit
        // Maps a fetch result onto historyLiveData: any data becomes Success, Loading without data
        // re-wraps the current value, and Error without data becomes a recoverable Error with an
        // empty message, while any other result without data leaves the value unchanged.
        val completion: (Resource<List<InterestItem>>) -> Unit = { result ->
            val list = result.data
            if (list != null) {
                historyLiveData.value = Resource.Success(list)
            } else if (result is Resource.Loading) {
                val current = historyLiveData
                current.value = loadingOf(current.value)
            } else if (result is Resource.Error) {
                historyLiveData.value = Resource.Error("", true)
            }
        }
        // The repository's history is also marked as loading, and onPause resets it to
        // EmptyResource.
        repository.history = Resource.loading(repository.history)
        // After 3 retries a failing fetch emits an empty list instead of an error, so the consumer
        // receives an empty list.
        repository.disposables.add(
                fetchSearchHistory("", repository.service, limit)
                        .retry(3)
                        .onErrorReturnItem(emptyList())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CatalogListConsumer<Any>(repository, completion), ErrorMessageConsumer<Any>(repository))
        )
    }

    override fun getResultsVisible(): LiveData<Boolean> = resultsVisible

    fun searchArticles(params: SearchQuery) {
        // This method uses 72 items per page and the search source tag; the params are stored for
        // loadMoreArticles and setSortOrder before being pushed onto the repository's request
        // stream.
        val searchParams = SearchParams(params, PAGE_SIZE, "search")
        val repository = searchRepository
        repository.searchArticleParams = searchParams
        repository.articleSearchRequests.onNext(searchParams)
    }

    override fun getSearchResultsLiveData(): LiveData<Resource<List<SearchSuggestion>>> = resultsLiveData

    fun searchInterests(query: String) {
        val client = interestsSearchClient
        if (client != null) {
            // Clearing disposes any request for an earlier query, and the client's paging restarts
            // at offset 0 with no items.
            queryDisposables.clear()
            interestsLiveData.value = Resource.Loading()
            val requests = queryDisposables
            client.items.clear()
            client.offset = 0
            client.query = ""
            client.query = query
            // Because of the 300 ms delay, a call followed by another within 300 ms is disposed by
            // the second call's clear before its request is sent; failures are retried 3 times,
            // then shown as a recoverable error.
            requests.add(
                    client.loadNextPage()
                            .delaySubscription(300L, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .retry(3)
                            .subscribe(InterestsConsumer(client, this, query), Consumer { error ->
                                error.printStackTrace()
                                interestsLiveData.value = Resource.Error(
                                        stringResource(this, R.string.error_contacting_server),
                                        true
                                )
                            })
            )
        }
    }

    override fun getCity() = city

    fun searchPublications(query: String, showDownloadedPublicationFirst: Boolean) {
        val repository = searchRepository
        repository.query = query
        // When opened from downloaded publications, the downloaded search gets a Downloaded filter
        // sorted by title and the same query, so mergePublicationResults has both sides to
        // combine.
        if (showDownloadedPublicationFirst) {
            val downloadedSearch = repository.downloadedPublicationsSearch
            val title = ServiceLocator.getInstance().context.getString(R.string.downloaded)
            downloadedSearch.setFilter(NewspaperFilter(NewspaperFilter.Mode.Downloaded, title, NewspaperFilter.Sort.Title))
            repository.downloadedPublicationsSearch.setQuery(query)
        }
        val publicationsSearch = repository.publicationsSearch
        val sorting = publicationsSearch.sorting
        // Pushing the query with the current sorting onto the queries stream triggers the catalog
        // search.
        publicationsSearch.queries.onNext(PublicationsSearchQuery(query, sorting))
    }

    override fun getCountry() = searchRepository.query

    fun setSuggestions(res: Resource<List<SearchSuggestion>>) {
        // Data takes precedence over state, so a Loading value that carries data is shown as
        // Success; an Error without data becomes a recoverable Error with an empty message, and
        // any other value without data changes nothing.
        val list = res.data
        if (list != null) {
            suggestionsLiveData.value = Resource.Success(list)
        } else if (res is Resource.Loading) {
            val suggestions = suggestionsLiveData
            suggestions.value = loadingOf(suggestions.value)
        } else if (res is Resource.Error) {
            suggestionsLiveData.value = Resource.Error("", true)
        }
    }

    override fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    override fun setSearchQuery(text: String) {
        // Every text change, including empty text, is pushed to queryChanges first.
        searchRepository.queryChanges.onNext(text)
        var hasText = false
        if (text.length > 0) {
            // Publications and interests are searched with the text, but the article search gets
            // an empty query; the text is kept in query, where reloadFeed runs it later.
            searchPublications(text, openedFromDownloaded)
            if (interestsClientEnabled) {
                searchInterests(text)
            }
            searchArticles(SearchQuery("", "Articles"))
            query = text
            // Records the tab that was selected when the query was submitted.
            submittedTab.postValue(selectedTab.value)
            savedState.clear()
            hasText = true
        } else {
            resetSearchState()
            if (historyEnabled) {
                loadSearchHistory()
            }
        }
        // Posted with postValue, so observers receive both flags asynchronously on the main
        // thread.
        hasQuery.postValue(hasText)
        queryEntered.postValue(hasText)
    }

    override fun getEmptyLiveData(): LiveData<Resource<Boolean>> = emptyLiveData

    override fun getInputFocused(): MutableLiveData<Boolean> {
        return inputFocused
    }

    override fun getInterests(): LiveData<Resource<List<Interest>>> = interestsLiveData

    override fun getSelectedTab(): MutableLiveData<SearchTab> {
        return selectedTab
    }

    override fun getPublicationsSortOrder(): PublicationsSearchApi.SearchSorting {
        return searchRepository.publicationsSearch.sorting
    }

    override fun setSortOrder(sorting: SortOrder) {
        val repository = searchRepository
        // A changed order re-emits the stored params so the article search reruns with it; before
        // any search there are no params, so only the order is stored.
        if (sorting != repository.sortOrder) {
            repository.sortOrder = sorting
            val params = repository.searchArticleParams
            if (params != null) {
                repository.articleSearchRequests.onNext(params)
            }
        }
    }

    override fun getCategoryNames(): List<String> {
        return searchRepository.searchQueryTokens
    }

    override fun addFavorite(interest: Interest) {
        // Posts the interest as a feed section for observers of homeFeedSection, with 0.0 as its
        // third value.
        homeFeedSection.postValue(HomeFeedSection(FeedInterest(interest.value, interest.name, 0.0)))
    }

    override fun loadMoreInterests() {
        // Skips calls while a page is loading; otherwise it needs searchInterests to have given
        // interestsLiveData a value, because both reads use !!.
        if (interestsLiveData.value !is Resource.Loading) {
            val client = interestsSearchClient
            if (client != null) {
                val current = interestsLiveData.value!!.data
                val interests = interestsLiveData
                // The Loading state, built from the current value with hasMore true, makes further
                // calls stop at the guard above.
                interests.value = Resource.loading(interests.value!!, hasMore = true)
                queryDisposables.add(
                        client.loadNextPage()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .retry(3)
                                .subscribe(InterestsPageConsumer(current, client, this), InterestsPageErrorConsumer(this))
                )
            }
        }
    }

    override fun getErrorLiveData(): LiveData<Resource<Boolean>> = errorLiveData

    override fun loadMorePublications() {
        val search = searchRepository.publicationsSearch
        // Requests the next catalog page only when no page is loading, the result reports hasMore
        // and it holds newspapers; the loaded count is the offset, so with 40 loaded the request
        // starts at 40.
        if (search.result.value !is Resource.Loading) {
            val list = search.result.value?.data?.newspapers?.data
            val current = search.result.value
            if (current != null && current.hasMore && list != null && list.isNotEmpty()) {
                val loading = Resource.loading(search.result.value!!, hasMore = true)
                search.result.value = loading
                val catalog = search.catalog
                val service = search.params.services[0]
                val searchQuery = search.params.query
                search.loadMoreDisposable = catalog.search(service, searchQuery ?: "", list.size, search.sorting)
                        .retry(3)
                        .map(PublicationsMapper<Any, Any>(search, list))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PublicationsResultConsumer<Any>(search, loading, list), PublicationsErrorConsumer<Any>(search, loading))
            }
        }
    }

    override fun setPublicationsSortOrder(sorting: PublicationsSearchApi.SearchSorting) {
        val repository = searchRepository
        val search = repository.publicationsSearch
        // A changed sorting reruns a non-empty query through the queries stream; with no query,
        // the sorting is only stored for the next search.
        if (sorting != search.sorting) {
            val searchQuery = search.params.query ?: ""
            if (searchQuery.length > 0) {
                repository.publicationsSearch.queries.onNext(PublicationsSearchQuery(searchQuery, sorting))
            } else {
                repository.publicationsSearch.sorting = sorting
            }
        }
    }

    override fun getSavedState(): MutableMap<String, Parcelable> = savedState

    // What the search screen's views read under other names.

    override fun isRefreshing() = isInterestSearchEnabled()

    /**
     * The syncing and downloading indicators are backed by the loading and error flags.
     */
    override fun getSyncingLiveData() = getLoadingLiveData()

    override fun getDownloadingLiveData() = getErrorLiveData()

    override fun getPublicationsSearchLiveData() = publicationsSearchResult

    override fun getHubItemsLiveData() = getSearchResultsLiveData()
}
