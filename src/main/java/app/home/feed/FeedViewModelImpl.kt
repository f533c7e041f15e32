/*
 * Loads one title's feed when constructed. The newspaper list for the cid is fetched once and
 * cached, and it feeds both the title text and, zipped with the masthead request, the favourite
 * status. A separate chain reads the title's profile and then the articles of its latest-news
 * collection, and the repository's subject streams further issue pages. loadMore counts pages only
 * when loading is ready and the repository accepts the request. reload stops the subscriptions,
 * resets the lists and loads again, while onCleared disposes for good. Results reach LiveData on
 * the main thread, except latestNewsId, which is posted from the worker.
 */
package app.home.feed

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.catalog.LatestIssuesRepository
import app.catalog.model.Masthead
import app.catalog.model.Newspaper
import app.data.remote.ProfileRequests
import app.di.graph.ServiceLocator
import app.filters.FilterFactory as IssueFilters
import app.services.download.Download
import app.services.reachability.Maybe
import app.services.reachability.Resource
import app.services.reachability.collections.CollectionRequests
import app.services.reachability.profile.ProfileInfo
import app.services.reachability.requests.TitleRequests
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import com.evsanor.pressreader.android.publications.model.HubItem
import com.freerange360.mpp.ThisIsLondon.R
import core.masthead.publication.PublicationHelper
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * The feed of one title (args "cid"): the title with its masthead and favourite status, its issues
 * page by page, its supplements and regional editions, and the profile id of its latest news.
 */
open class FeedViewModelImpl(application: Application, args: Bundle, router: Router?) : HubViewModel(application, args, router), FeedViewModel {

    /**
     * A missing argument gives the empty cid instead of failing.
     */
    private val cid: String = args.getString(ARG_CID).orEmpty()

    @JvmField
    val selectedNewspaper = MutableLiveData<Newspaper>()

    @JvmField
    val favoriteStatus = MutableLiveData<FavoriteStatus>()

    @JvmField
    val titleLive = MutableLiveData<Resource<String>>()

    @JvmField
    val errorTitle: String = application.getString(R.string.feed_title_error)

    /** The id of the profile whose latest news the title has, or "" when it has none. */
    @JvmField
    val latestNewsId = MutableLiveData<String>()

    /** The titles of the articles of the title's latest news. */
    @JvmField
    val latestNews = MutableLiveData<Resource<List<String>>>()

    @JvmField
    val loadingLive = MutableLiveData(false)

    /** The issue being downloaded, if any. */
    @JvmField
    var download: Download? = null

    private val refreshing = MutableLiveData(false)

    /**
     * Set by load to the service in use; getActiveService prefers it, so later requests keep the
     * service the feed opened with even if the current service changes.
     */
    private val serviceLive = MutableLiveData<Service>()

    /** Supplements and regional editions come with the issues instead of being asked for. */
    @JvmField
    var supplementsEnabled = args.getBoolean(ARG_SUPPLEMENTS_ENABLED)

    /**
     * Read from resources; hasNextPage also uses it to decide whether the first page came back
     * full.
     */
    private val pageSize = application.resources.getInteger(R.integer.feed_issues_page_size)

    private val repository = LatestIssuesRepository(pageSize)

    /**
     * Counts the pages accepted after the first; reset sets it back to 0.
     */
    private var pageNumber = 0

    /**
     * load runs during construction, before any subclass's own initializers.
     */
    init {
        load()
    }

    private fun load() {
        // Without a service nothing loads: no title, issues or news, and serviceLive stays unset.
        val service = getActiveService() ?: return
        serviceLive.value = service
        val filter = NewspaperFilter(NewspaperFilter.Mode.All).apply {
            setService(service)
            this.cid = this@FeedViewModelImpl.cid
        }
        // Only the first newspaper of the answer is used, and an empty list makes first() throw,
        // which fails the chain. cache makes the title chain and the zip below share one request.
        val newspaper = ServiceLocator.getInstance().titleRepository.loadNewspapers(filter)
            .map { it.first() }.subscribeOn(Schedulers.io()).cache()
        // The title: loading, then the title or the error text.
        disposables.add(newspaper.map { JournalTitleSelector.INSTANCE.invoke(it) as String }
            .doOnSubscribe(ShowLoadingConsumer<Any>(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SetLoadingTitleConsumer<Any>(this), ShowErrorTitleConsumer<Any>(this)))
        // The newspaper with its masthead, then its favourite status and its issues.
        @Suppress("UNCHECKED_CAST")
        val noValue = EmptyErrorMapper.INSTANCE as Function<Throwable, Maybe<*>>
        // A masthead failure becomes EmptyErrorMapper's value instead of an error, so the zip
        // below still completes.
        @Suppress("UNCHECKED_CAST")
        val masthead = TitleRequests.masthead(service, cid).map { Masthead(it) }
            .map(ToHubItemMapper.INSTANCE as Function<Masthead, Maybe<*>>).onErrorReturn(noValue)
        // zip waits for both the newspaper and the masthead. Both sides turn errors into values,
        // so a failure reaches the combiner rather than an error handler.
        @Suppress("UNCHECKED_CAST")
        disposables.add(Single.zip(newspaper.map<Maybe<*>> { Maybe.of(it) }.onErrorReturn(noValue), masthead,
            NewspaperMastheadCombiner.INSTANCE as BiFunction<Maybe<*>, Maybe<*>, Maybe<*>>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FavoriteStatusUpdater<Any, Any>(this, cid)))
        // The latest news: the title's profile, whether its collections hold the latest news, and
        // then their articles.
        @Suppress("UNCHECKED_CAST")
        disposables.add(CollectionRequests.loadProfile(service, cid)
            .map(ExtractPayloadMapper.INSTANCE as Function<ProfileInfo, String>)
            .flatMap(LoadProfileMapper<Any, Any>(service) as Function<String, Single<String>>)
            .doOnSuccess { latestNewsId.postValue(it) }
            .flatMap { id -> if (id.isEmpty()) Single.just(emptyList()) else latestNewsTitles(service, id) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ latestNews.value = Resource.Success(it) }, { latestNews.value = Resource.Error(it.message.orEmpty()) }))
        loadConfig()
        // Pages after the first one reach the feed as the repository merges them.
        disposables.add(repository.obtainLatestIssuesSubject(service to cid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { ResultHandlerLambda(this).invoke(it) })
    }

    /** The titles of the articles of the profile's latest-news collection. */
    private fun latestNewsTitles(service: Service, profileId: String): Single<List<String>> =
        ProfileRequests.loadCollections(service, profileId, true).map { answer ->
            answer.asJsonArray.map { it.asJsonObject }
                .firstOrNull { (it.get("slug") ?: it.get("id")).asString == LATEST_NEWS }
                ?.getAsJsonArray("articles")?.map { it.asJsonObject.get("title").asString }.orEmpty()
        }

    /** The service the feed was opened on (the current one when it opened). */
    fun getActiveService(): Service? = serviceLive.value ?: ServiceLocator.getInstance().serviceManager.getCurrentService()

    fun getRepository(): LatestIssuesRepository = repository

    /**
     * Downloads an issue of the feed: the service's entitlement goes on the download (loading shows,
     * SetJobConsumer), then the backend's get-issues answer through the app's IssueDownloader.
     */
    fun downloadIssue(newspaper: Newspaper): Single<GetIssuesResponse> {
        // Resolved on the calling thread before any work starts.
        val service = getActiveService()
        // A fresh Download marks the issue in progress. doFinally clears it and the loading flag
        // on success, on error and on disposal.
        download = Download()
        // The entitlement lookup blocks, which is why the whole chain is subscribed on io; the
        // fetch starts only after it completes.
        return Completable.fromAction { SetJobConsumer<Any>(this).accept(IssueFilters.getEntitlement(service)) }
            .andThen(ServiceLocator.getInstance().issueDownloader.fetch(newspaper.cid, newspaper.date, supplementsEnabled, service, null, false))
            .doFinally { download = null; loadingLive.postValue(false) }
            .subscribeOn(Schedulers.io())
    }

    /** The supplements or the regional editions of the newspaper. */
    fun loadSection(newspaper: Newspaper, section: Section): Single<List<Newspaper>> =
        TitleRequests.section(getActiveService()!!, newspaper.cid, section.key).subscribeOn(Schedulers.io())

    fun runOnLoad(action: Function0<*>) {
        runWhenReady(action)
    }

    /**
     * Each key is the section name the section request sends.
     */
    enum class Section(val key: String) {
        SUPPLEMENTS("supplements"),
        REGIONAL_EDITIONS("regionalEditions")
    }

    override fun getCurrentIssueLiveData(): LiveData<Newspaper> = selectedNewspaper

    override fun getPublishDate(): Date? = selectedNewspaper.value?.date

    override fun getTitleLiveData(): MutableLiveData<Resource<String>> = titleLive

    override fun getPageNumber(): Int = pageNumber

    /** The next page of issues, once the first one is shown and when the last page was full. */
    override fun loadMore() {
        // No paging until load has set the service.
        val service = serviceLive.value ?: return
        // pageNumber grows only when the repository starts a load. With the first page shown and
        // one accepted call, pageNumber becomes 1.
        if (isReady() && repository.loadAllIssuesIfNeeded(service to cid)) {
            pageNumber++
        }
    }

    override fun getRefreshFlag(): MutableLiveData<Boolean> = refreshing

    /**
     * Clears the ready flag, so isReady and loadMore refuse until it is set again; the lists
     * become empty rather than null.
     */
    override fun reset() {
        loadingFlag.set(false)
        pageNumber = 0
        newspapersResource.value = Resource.EmptyResource()
        newspapersLiveData.value = emptyList()
        sectionsLiveData.value = emptyList()
    }

    /**
     * The same mapping as getSubscribedLiveData: the favourite status as a boolean.
     */
    override fun getBookmarkLiveData(): LiveData<Boolean> = favoriteStatus.map { it.isFavorite }

    override fun getLoadingFlag(): MutableLiveData<Boolean> = loadingLive

    override fun getFavoriteStatusLiveData(): LiveData<FavoriteStatus> = favoriteStatus

    override fun hasItems(): Boolean = !newspapersResource.value?.data.isNullOrEmpty()

    override fun getItemsLiveData(): LiveData<Resource<List<Newspaper>>> = newspapersResource

    override fun isPaused(): Boolean = false

    override fun getCity(): String = ""

    /**
     * Follows the service's availability and emits nothing until serviceLive is set.
     */
    override fun getOnlineLiveData(): LiveData<Boolean> = serviceLive.map { it.available }

    override fun getNewspapersLiveData(): LiveData<List<HubItem.Newspaper>> =
        newspapersLiveData.map { list -> list.map { HubItem.Newspaper(it) } }

    override fun getSectionItemsLiveData(): LiveData<Resource<List<Newspaper>>> =
        sectionsLiveData.map { Resource.Success(it) }

    override fun getServiceFlag(): MutableLiveData<Service> = serviceLive

    override fun getCid(): String = cid

    override fun getTitle(): String = selectedNewspaper.value?.title.orEmpty()

    override fun getPresenter(): PublicationHelper = PublicationHelper(cid, repository)

    override fun setLoading(loading: Boolean) {
        loadingLive.value = loading
    }

    override fun setRefreshing(refreshing: Boolean) {
        this.refreshing.value = refreshing
    }

    override fun getSubscribedLiveData(): LiveData<Boolean> = favoriteStatus.map { it.isFavorite }

    /**
     * This model's filter state is the latest-news profile id.
     */
    override fun getFilterState(): MutableLiveData<String> = latestNewsId

    override fun isAvailable(): Boolean = getActiveService() != null

    override fun getRecentLiveData(): LiveData<List<HubItem.Newspaper>> =
        newspapersResource.map { resource -> resource.data.orEmpty().map { HubItem.Newspaper(it, false, true) } }

    override fun getFlagState(): MutableLiveData<Boolean> = refreshing

    /**
     * True when the backend reports more, or on the first page when it came back exactly full.
     * With pageSize 10 at page 0, 10 issues give true and 9 give false; no resource yet gives
     * false.
     */
    override fun hasNextPage(): Boolean =
        newspapersResource.value?.let { it.hasMore || (pageNumber == 0 && it.data?.size == pageSize) } == true

    override fun isEnabled(): Boolean = selectedNewspaper.value != null

    override fun isReady(): Boolean = loadingFlag.get()

    override fun getService(): Service? = serviceLive.value

    /**
     * Stops this model's chains and empties the repository but leaves the model usable, unlike
     * onCleared.
     */
    override fun release() {
        disposables.clear()
        repository.clear()
    }

    /** Starts the feed over: the title, its issues from the first page, and its sections. */
    override fun reload() {
        // Subscriptions stop before the state is reset, so no late result refills the cleared
        // lists; then loading starts from the first page.
        release()
        reset()
        load()
    }

    /**
     * Also clears the repository's event subscriptions, which release leaves running.
     */
    override fun onCleared() {
        disposables.dispose()
        repository.clear()
        repository.eventDisposables.clear()
    }

    companion object {
        const val ARG_CID = "cid"
        const val ARG_SUPPLEMENTS_ENABLED = "supplements_enabled"
        /**
         * The slug or id that latestNewsTitles looks for among the profile's collections.
         */
        const val LATEST_NEWS = "latest-news"
    }
}
