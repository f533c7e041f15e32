/*
 * Drives the publications hub: it builds a newspaper filter for the current service, loads latest
 * issues through CatalogCache, and merges the results into a single hubData stream that
 * hubLiveData and emptyStateLiveData reshape for the screen. EventBus events for favorites,
 * subscriptions, language, account, catalog refresh and new issues trigger reloads or refresh
 * signals for the whole life of the model. onResume and onPause move an Opened/Closed/None state
 * that decides whether a favorites change reloads everything. An RSS cid list and a
 * CollectionsViewModel feed load alongside, and onCleared tears down the subscriptions and the
 * forever observer.
 */
package app.catalog.hub

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.base.viewmodel.BaseViewModel
import app.catalog.load.CatalogLoader
import app.catalog.load.ListErrorCallback
import app.collections.model.CollectionsViewModel
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import common.resource.dataOrNull
import common.resource.isError
import common.resource.isReady
import common.resource.toLoading
import app.catalog.CatalogCache
import app.catalog.LatestIssuesRepository
import core.masthead.publication.PublicationHelper
import app.di.graph.ServiceLocator
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import publications.hub.HubData
import reader.articles.events.NewIssuesEvent
import rx.bus.EventBus
import app.services.reachability.Resource
import app.catalog.model.Newspaper
import app.settings.AppConfig
import services.events.AccountEvent
import services.events.CatalogRefreshEvent
import services.events.FavoritesChangedEvent
import services.events.FavoritesChangedEvent2
import services.events.LanguageChangedEvent
import services.events.SubscriptionChangedEvent
import services.text.ErrorMapper
import java.util.concurrent.TimeUnit

/**
 * arguments may be null; only its no_feed flag is read, through isNoFeed.
 */
class HubViewModel(
    application: Application,
    private val arguments: Bundle?
) : BaseViewModel(application), HubContract {

    override var currentPublication: PublicationHelper? = null
    private val settings = ServiceLocator.getInstance().appConfig
    private val disposables = CompositeDisposable()
    /**
     * Opened after onResume, Closed after onPause, and back to None three seconds after a pause
     * unless the screen resumes first.
     */
    private var state = State.None
    private val showFavorites = ServiceLocator.getInstance().appConfig.featureFlags.isFavouriteEnabled
    /**
     * reloadAll and onPause clear this cache before calling loadLatestIssues, so that load starts
     * from an empty cache.
     */
    @JvmField val latestIssuesCache = CatalogCache()
    /**
     * Sized by the publications_latest_issues_count integer resource and handed to each
     * PublicationHelper created in handleIssues.
     */
    @JvmField val issuesLimiter = LatestIssuesRepository(application.resources.getInteger(R.integer.publications_latest_issues_count))
    /**
     * Starts true, so createFilter builds a LatestIssueDates filter and emptyStateLiveData reports
     * false until this is set to false.
     */
    @JvmField var isSingleTitle = true
    /**
     * True when the no_feed argument is set or the build's feed API is None; isNoFeed can be read
     * here because arguments is a constructor property, assigned before this initializer runs.
     */
    @JvmField val isFeedDisabled = isNoFeed || settings.oemBuildParams.newsFeedApi == AppConfig.FeedType.None
    /**
     * True only when the first oem_home item is of Type.All; an empty item list gives false.
     */
    @JvmField val isAllType = PubHubConfiguration.oem_home.items.firstOrNull()?.type == Type.All
    /**
     * Single source of hub content; hubLiveData and emptyStateLiveData are derived from it.
     */
    @JvmField val hubData = MutableLiveData<Resource<HubData>>()
    private val rssRepository = CatalogLoader(application)
    @JvmField var pendingTitle: String? = null
    var rssFeed: CollectionsViewModel? = null
    /**
     * Attached with observeForever to the rssFeed results in handleIssues, so onCleared must
     * remove it.
     */
    private val emptyListObserver = EmptyListObserver<Any>(this)
    private val multipleIssues = MutableLiveData<Boolean>()
    override val rssData = MutableLiveData<Resource<List<String>>>()
    @JvmField val isLoading = MutableLiveData(false)
    override val events = MutableLiveData<HubContract.HubEvent>()

    init {
        // Set before any subscription so observers start from Loading rather than null.
        hubData.value = Resource.Loading()
        baseDisposables.add(
            EventBus.listen(FavoritesChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadLatestIssues() }
        )
        baseDisposables.add(
            EventBus.listen(SubscriptionChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadLatestIssues() }
        )
        baseDisposables.add(
            EventBus.listen(LanguageChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { loadLatestIssues() }
        )
        // An account change clears the cache before reloading, unlike the favorites, subscription
        // and language events above, which reload without clearing.
        baseDisposables.add(
            EventBus.listen(AccountEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { reloadAll(this) }
        )
        // Only marks the hub Loading; it starts no load itself.
        baseDisposables.add(
            EventBus.listen(CatalogRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hubData.value = Resource.Loading() }
        )
        baseDisposables.add(
            EventBus.listen(NewIssuesEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { emitRefresh() }
        )
        // Reloads everything unless the screen is Opened; when Closed, the delayed listener added
        // in onResume may reload as well.
        baseDisposables.add(EventBus.listen(FavoritesChangedEvent2::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (state != State.Opened) reloadAll(this)
        })
        // Runs ServiceInitTask on the io scheduler and only afterwards loads latest issues on the
        // main thread, so the first filter is built after that task finishes.
        baseDisposables.add(
            Completable.fromAction(ServiceInitTask(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadLatestIssues()
                }
        )
        loadRssFeed()
    }

    override val loading: MutableLiveData<Boolean>
        get() {
            return isLoading
        }
    /**
     * Each read builds a new mapped LiveData from hubData. Example: with isSingleTitle false, a
     * Success whose latest issues, issues by cid and newspapers are all empty gives Success(true);
     * Loading and Error keep their status with false.
     */
    override val emptyStateLiveData: LiveData<Resource<Boolean>>
    get() {
        return hubData.map { resource ->
            val isEmpty = if (isSingleTitle) {
                false
            } else resource is Resource.Success &&
                resource.data.latestIssues.isEmpty() && resource.data.latestIssuesByCid.isEmpty() && resource.data.newspapers.isEmpty()
            resource.withData(isEmpty)
        }
    }

    /**
     * Clearing disposables here also cancels a pending three-second reset from onPause when the
     * screen resumes within that time, so state stays Opened.
     */
    override fun onResume() {
        events.value = HubContract.HubEvent.ResetEvent()
        state = State.Opened
        disposables.clear()
        // After a one-second delay a favorites change reloads only if the screen has since been
        // paused; this listener lasts until onPause's timer or the next onResume clears
        // disposables.
        disposables.add(EventBus.listen(FavoritesChangedEvent2::class.java)
            .delay(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (state == State.Closed) {
                    reloadAll(this)
                }
            })
    }

    override val isLatestIssuesEnabled: Boolean
        get() = ServiceLocator.getInstance().appConfig.oemBuildParams.latestIssuesEnabled

    override val newspapers: List<HubItem.Newspaper>
        get() {
            return hubData.value?.data?.newspapers ?: emptyList()
        }

    /**
     * Pausing clears the cache, reloads and emits a refresh at once; the timer then returns state
     * to None after three seconds and drops the onResume listener.
     */
    override fun onPause() {
        state = State.Closed
        disposables.add(
            Completable.complete()
                .delay(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    state = State.None
                    disposables.clear()
                }
        )
        latestIssuesCache.clear()
        loadLatestIssues()
        emitRefresh()
    }

    override val isNoFeed: Boolean
        get() {
            // Missing arguments or a missing key read as false.
            return arguments?.getBoolean("no_feed") ?: false
        }

    override val hasMultipleIssues: LiveData<Boolean>
        get() {
            return multipleIssues
        }

    /**
     * The rssFeed observer must be removed here because observeForever is not tied to a lifecycle.
     */
    public override fun onCleared() {
        disposables.clear()
        val loader = rssRepository
        loader.disposables.clear()
        latestIssuesCache.clear()
        latestIssuesCache.subscriptions.clear()
        issuesLimiter.clear()
        issuesLimiter.eventDisposables.clear()
        rssFeed?.let { feed ->
            feed.disposables.clear()
            feed.collectionsResult.removeObserver(emptyListObserver)
        }
        currentPublication?.let { publication ->
            publication.loadDisposables.clear()
            publication.disposables.clear()
        }
        baseDisposables.clear()
    }

    /**
     * Only the PublicationsRSSFeed type loads cids; with no current service, rssData stays
     * Loading. postValue lets the completion deliver its result from any thread.
     */
    fun loadRssFeed() {
        if (feedType == AppConfig.FeedType.PublicationsRSSFeed) {
            rssData.value = Resource.Loading()
            val loader = rssRepository
            val completion: (Resource<List<String>>) -> Unit = { rssData.postValue(it) }
            val service = ServiceLocator.getInstance().serviceProvider.service
            if (service != null) {
                loader.disposables.add(loader.loadCids(service).subscribe(ListErrorCallback<List<String>, Throwable>(loader, completion)))
            }
        }
    }

    override val feedType: AppConfig.FeedType
        get() = ServiceLocator.getInstance().appConfig.oemBuildParams.newsFeedApi

    fun loadLatestIssues() {
        // Without a service nothing loads and hubData keeps its current value.
        val service = ServiceLocator.getInstance().serviceProvider.service ?: return
        // Both the loadCatalog callback result and any value it returns at once go through
        // handleIssues with the same filter.
        createFilter(service).let { filter ->
            latestIssuesCache.loadCatalog(filter) {
                handleIssues(it, filter)
            }?.let {
                handleIssues(it, filter)
            }
        }
    }

    /**
     * Merges one title's latest issues into hubData.data.latestIssuesByCid; synchronized on this
     * model.
     */
    @Synchronized
    fun onLatestIssuesLoaded(
        latestIssuesData: Resource<List<Newspaper>>,
        latestIssuesKey: Pair<Service, String>
    ) {
        // Results keyed by a service that is no longer current are ignored.
        if (latestIssuesKey.first != ServiceLocator.getInstance().serviceProvider.service) return
        if (latestIssuesData is Resource.Error) {
            hubData.value = Resource.Error("", true)
        }
        if (latestIssuesData is Resource.Success) {
            // The data object is changed in place, so stored entries persist even when nothing is
            // published yet.
            hubData.value.dataOrNull()?.let { data ->
                data.latestIssuesByCid[latestIssuesKey.second] =
                    latestIssuesData.data.map { HubItem.Newspaper(it, false) }
                // Publish only once every title has its latest issues
                var isReady = true
                // Example: newspapers with cids A and B; a result for A is stored, but B has no
                // entry, so nothing is published; once B's result arrives, hubData becomes
                // Success.
                for (paper in data.newspapers) {
                    data.latestIssuesByCid[paper.newspaper.cid] ?: run {
                        isReady = false
                    }
                }
                if (isReady) {
                    hubData.value = Resource.Success(data)
                }
            } ?: run {
                // With no current data to merge into, the result is reported as an error.
                hubData.value = Resource.Error("", true)
            }
        }
    }

    /**
     * Replaces latestIssues on the existing hub data; each HubItem.Newspaper gets true when not
     * single title or when the old data held more than one newspaper.
     */
    fun mapIssues(result: Resource<List<Newspaper>>) {
        val oldData = hubData.value?.data
        var papers = result.data
        if (papers != null) {
            val isMulti = (oldData?.newspapers?.size ?: 0) > 1
            if (oldData != null) {
                if (ServiceLocator.getInstance().appConfig.featureFlags.isFavouriteEnabled) {
                    // Drop repeated titles unless only one would be left
                    val set = HashSet<String>()
                    // Keeps the first occurrence of each cid. Example: cids A, A, B become A, B,
                    // but A, A would become just A, so that list stays A, A.
                    val distinct = papers.filter { set.add(it.cid) }
                    if (distinct.size > 1) {
                        papers = distinct
                    }
                }
                oldData.latestIssues =
                    papers.map { HubItem.Newspaper(it, !isSingleTitle || isMulti) }.toMutableList()
            }
        }
        // Takes the result's status but keeps the old data object, which may be null.
        hubData.value = result.withData(oldData)
    }


    /**
     * Clears issuesLimiter and resets the loader's cids and newspapers to Idle before loadRssFeed,
     * but unlike reloadAll leaves latestIssuesCache intact.
     */
    override fun refresh() {
        issuesLimiter.clear()
        loadLatestIssues()
        emitRefresh()
        val loader = rssRepository
        loader.cids = Resource.Idle()
        loader.newspapers = Resource.Idle()
        loadRssFeed()
    }

    fun emitRefresh(){
        events.value = HubContract.HubEvent.RefreshEvent()
    }

    fun handleIssues(res: Resource<List<Newspaper>>, filter: NewspaperFilter) {

        res.data?.let { data: List<Newspaper> ->
            val oldData = hubData.value
            // This setup runs only when the hub has no ready data or no newspapers yet; later
            // results go straight to the hub builder below.
            if (oldData == null || !oldData.isReady() || oldData.data?.newspapers?.isEmpty() == true) {
                multipleIssues.postValue(data.size > 1)
                data.firstOrNull()?.let { paper ->
                    val publication = currentPublication
                    if (publication == null || publication.cid != paper.cid) {
                        // The helper is replaced only when the first paper's cid differs, so one
                        // with a matching cid keeps its state.
                        currentPublication = PublicationHelper(paper.cid, issuesLimiter)
                    }
                }
                // A CollectionsViewModel feed is created once, and only for feed types other than
                // PublicationsRSSFeed and None.
                if (feedType != AppConfig.FeedType.PublicationsRSSFeed && feedType != AppConfig.FeedType.None) {
                    if (rssFeed == null) {
                        rssFeed = CollectionsViewModel(
                            getApplication(),
                            Bundle()).also {
                            ServiceLocator.getInstance().serviceProvider.service?.let { service ->
                                it.disposables.add(it.fetchCollections(service, null).subscribe())
                            }
                            it.collectionsResult.observeForever(emptyListObserver)
                        }
                    }
                }
            }
            // BuildHubArgsCallable runs on the computation scheduler and HubItemObserver receives
            // its result on the main thread.
            baseDisposables.add(
                Single.fromCallable<Any>(BuildHubArgsCallable<Any>(this, data, filter))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(HubItemObserver<Any>(this), Functions.ON_ERROR_MISSING)
            )
        } ?: run {
            // Without data, Loading keeps the current data but marks it loading, Error replaces
            // it, and other states change nothing.
            when (res) {
                is Resource.Loading -> {
                    hubData.value = hubData.value.toLoading()
                }

                is Resource.Error -> {
                    hubData.value = Resource.Error("", true)
                }

                else -> Unit
            }
        }
    }

    /**
     * The title falls back to the placeholder string when the details label is empty. A single
     * title gets LatestIssueDates sorted by date and non-strict; otherwise Favorites when the flag
     * is on, else All sorted by Order.
     */
    override fun createFilter(service: Service): NewspaperFilter {
        val s1 = ErrorMapper.getString(this, R.string.newspaper_details_label).ifEmpty {
            ErrorMapper.getString(this, R.string.newspaper_details_label_placeholder)
        }
        return if (isSingleTitle) {
            NewspaperFilter(NewspaperFilter.Mode.LatestIssueDates)
            .apply {
                setSort(NewspaperFilter.Sort.Date)
                setService(service)
                setTitle(s1)
                setPageSize(service.pageSize)
                isStrict = false
            }
        } else {
            if (showFavorites) {
                NewspaperFilter(NewspaperFilter.Mode.Favorites)
                    .apply {
                        // Favorites sort by Order only without a news feed (FeedType.None); a feed
                        // changes the sort.
                        setSort(if (settings.oemBuildParams.newsFeedApi != AppConfig.FeedType.None) NewspaperFilter.Sort.Date else NewspaperFilter.Sort.Order)
                        setService(service)
                        setTitle(s1)
                        setPageSize(service.pageSize)
                    }
            } else {
                NewspaperFilter(NewspaperFilter.Mode.All)
                    .apply {
                        setSort(NewspaperFilter.Sort.Order)
                        setService(service)
                        setTitle(s1)
                        setPageSize(service.pageSize)
                    }
            }
        }
    }

    override val hubLiveData: LiveData<Resource<HubData>>
        get() = hubData.map { value: Resource<HubData> ->
            if (!isSingleTitle || isNoFeed) {
                if (value is Resource.Success && (value.data.latestIssues.isNotEmpty()
                            || value.data.latestIssuesByCid.isNotEmpty() || value.data.newspapers.isNotEmpty()))
                    value
                else if (value.isError())
                    Resource.Error(ErrorMapper.getString(this, R.string.error_connection), true)
                else
                    Resource.Loading()
            } else {
                value
            }
        }

    /**
     * Read only to decide whether a favorites change triggers reloadAll.
     */
    enum class State {
        None,
        Opened,
        Closed
    }

    companion object {
        @JvmStatic
        fun reloadAll(viewModel: HubViewModel) {
            viewModel.latestIssuesCache.clear()
            viewModel.loadLatestIssues()
            viewModel.emitRefresh()
        }
    }
}
