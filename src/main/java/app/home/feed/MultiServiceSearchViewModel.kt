/*
 * Backs a title search that either follows the latest issues of several cids on the active service
 * or, when the parcelled filter names no cids, hands the query to a single search repository. For
 * the several-cid case, each cid has an index-matched title slot and per-cid LiveData, while
 * searchResult carries one overall result built from the per-cid subscriptions set up in init.
 * search() then starts first-page loads per cid or forwards the query, and a startup action run on
 * the io scheduler triggers a search when it completes. onCleared tears down the subscriptions,
 * the repository and the cache.
 */
package app.home.feed

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.events.EventBus
import app.client.android.core.util.helpers.FilterFactory
import app.catalog.LatestIssuesRepository
import app.catalog.PublicationSearchViewModel
import app.home.state.HubState
import app.services.reachability.Resource
import app.services.reachability.errors.ErrorMapper
import app.services.reachability.events.LanguageChangedEvent
import app.catalog.model.Newspaper
import app.util.ServiceLocatorHelper
import com.bluelinelabs.conductor.Router
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

internal class MultiServiceSearchViewModel(
    application: Application,
    private val args: Bundle,
    router: Router
) : AndroidViewModel(application), TitlesSearchContract {

    private val disposables = CompositeDisposable()
    /**
     * The "filter" parcelable is required: a Bundle without it makes construction throw at the
     * non-null assertion.
     */
    private var initialFilter: NewspaperFilter = args.getParcelable<NewspaperFilter>("filter")!!
    private val serviceIds: List<String> = initialFilter.cids
    /**
     * Kept in step with serviceIds, so titles[i] and resultsPerService[i] belong to serviceIds[i];
     * with two cids both lists have two entries, and titles start as "".
     */
    private val titles = MutableList(serviceIds.size) { "" }
    private val resultsPerService = List(serviceIds.size) { MutableLiveData<Resource<SearchResultState>>() }
    private val noServices = serviceIds.isEmpty()
    private val searchEnabled = true
    private val filterTitle by lazy {
        repository.filter.title
    }

    private val selectedTitle: String? = null

    override fun getName(): String = query

    private var query: String = ""
    override fun getId(): String? = selectedTitle

    override fun getFilter(): NewspaperFilter = repository.filter

    private val publicationCache = LatestIssuesRepository(8)
    /**
     * Declared above the init block, so it already exists when init assigns its filter, because
     * property initializers and init blocks run in source order.
     */
    private val repository = PublicationSearchViewModel(false, false, false, false, true, 0)

    override val state: LiveData<Resource<SearchResultState>>
        get() = searchResult

    private val navigation = MutableLiveData<HubState>()
    override val filterData: MutableLiveData<HubState>
        get() = navigation
    private val errorData = MutableLiveData<ErrorState.Event>()

    override fun getErrorLiveData(): LiveData<ErrorState.Event> = errorData

    override fun getListOfFilterLiveData(): List<MutableLiveData<Resource<SearchResultState>>> = resultsPerService

    override fun getContextLiveDataList(): List<String> = titles

    override fun isSelected(): Boolean = searchEnabled

    /**
     * Loads the first page of one cid on the active service, and does nothing when there are no
     * cids or no active service.
     */
    override fun setFilterName(cid: String) {
        if (!noServices) {
            ServiceLocatorHelper.getActiveService("ServiceLocator.getInstance()")?.let {
                publicationCache.loadFirstPage(it to cid)
            }
        }
    }

    override fun getFilterList(): List<String> = serviceIds

    override fun getResultLiveData(): LiveData<Resource<SearchResultState>> = state

    override fun getFilterLiveDataList(): List<LiveData<Resource<SearchResultState>>> = resultsPerService

    /** The cids whose latest issues are listed. */
    override fun getIncludedIds(): List<String> = serviceIds

    override fun getExcludedIds(): List<String> = emptyList()


    // Empty until a service is active to load the cids, or the single search publishes.
    private var searchResult: LiveData<Resource<SearchResultState>> = MutableLiveData(Resource.Empty())
    init {
        // Seeds the repository with the parcelled filter; getFilter, dismiss and the search calls
        // below read the filter and query back through it.
        repository.filter = initialFilter

        // After a language change, the active service is set on the filter and the search reruns
        // with the current query; without an active service the event is ignored.
        disposables.add(
            EventBus
                .listen(LanguageChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ServiceLocatorHelper.getActiveService("ServiceLocator.getInstance()")?.let {
                        repository.filter.setService(it)
                        search(repository.filter.query)
                    }
                }
        )

        if (!noServices) {
            ServiceLocatorHelper.getActiveService("ServiceLocator.getInstance()")?.let { service ->
                val initialResult = MutableLiveData<Resource<SearchResultState>>()
                // Replaces the placeholder from the field initializer, so state exposes this
                // instance from now on; postValue delivers Empty on the main thread later instead
                // of setting it at once.
                initialResult.postValue(Resource.Empty())
                searchResult = initialResult

                // Shared by all cid subscriptions so the overall result is published only once,
                // and once more after an error.
                var resultPublished = false
                val serviceDisposables = CompositeDisposable()
                // Disposed with the view model's own subscriptions when it is cleared.
                disposables.add(serviceDisposables)
                // The index ties each subscription to its own title slot and per-cid LiveData.
                serviceIds.forEachIndexed { index, cid ->
                    serviceDisposables.add(
                        publicationCache.obtainLatestIssuesSubject(service to cid)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { rawResource ->
                                val resource = if (rawResource is Resource.Error) {
                                    // Errors are given a message resolved by ErrorMapper for the
                                    // application and keep their serviceId.
                                    rawResource.withError(
                                        ErrorMapper.getMessage(application),
                                        rawResource.serviceId
                                    )
                                } else {
                                    rawResource
                                }

                                // Without data, stateResult is null; otherwise the issues become
                                // publication items without a service icon, plus a trailing Loader
                                // while loading, so three issues still loading give four items.
                                val stateResult = resource.data()?.let {
                                    SearchResultState(
                                        initialFilter,
                                        resource.toHubItems(false)
                                            .plus(if (resource.isLoading) listOf(HubItemView.Loader()) else emptyList()),
                                        emptyList(),
                                        emptyList(),
                                        emptyList()
                                    )
                                }

                                val backendResource: Resource<SearchResultState> = resource.withData(stateResult)
                                if (backendResource is Resource.Error) {
                                    // An error from any cid becomes the overall result. The cids
                                    // stay subscribed, so once a retry loads every cid again the
                                    // overall result is published anew.
                                    resultPublished = false
                                    (searchResult as MutableLiveData<Resource<SearchResultState>>).value = backendResource
                                } else {
                                    // The title of the cid's first issue, or "" when it has no
                                    // issues.
                                    titles[index] = rawResource.data()?.firstOrNull()?.title ?: ""

                                    // Stored before the check below so this cid counts. With cids
                                    // A and B, A succeeding while B loads publishes nothing; when
                                    // B succeeds every entry is Success, so B's resource becomes
                                    // the overall result, and later updates publish nothing until
                                    // an error clears the flag.
                                    resultsPerService[index].value = backendResource
                                    // The overall result is published once, when every service has succeeded
                                    if (!resultPublished && resultsPerService.all { it.value is Resource.Success }) {
                                        resultPublished = true
                                        (searchResult as MutableLiveData<Resource<SearchResultState>>).value = backendResource
                                    }
                                }
                            }
                    )
                }

            }
        } else {
            // Derived again on every repository result; a country in the parcelled filter narrows
            // the country list to that one, otherwise the repository's countries are used.
            searchResult = Transformations.map(repository.resultsLiveData) { backendResource ->
                val result = backendResource?.data()?.run {
                    val items = newspapers.toHubItems(true)
                    SearchResultState(
                        filter,
                        items,
                        initialFilter.country?.let { listOf(it) } ?: countries,
                        categories,
                        languages,
                        regions,
                        customCategories
                    )
                }
                // A null backend resource or one without data still passes through, carrying a
                // null state.
                return@map backendResource.withData(result)
            }
        }

        // The startup action runs on the io scheduler, and the search follows on the main thread
        // only after it completes.
        disposables.add(
            Completable.fromAction(MultiServiceStartupAction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    search(repository.filter.query)
                }
        )
    }

    /**
     * Disposing first stops the cid subscriptions before the cache they listen to is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        repository.cancelSubscriptions()
        publicationCache.clear()
        publicationCache.eventDisposables.clear()
    }

    /**
     * With cids, the query argument is not used: each cid on the active service is reloaded unless
     * its cached value is still loading, an empty cache loading with an explicit null and anything
     * else with loadFirstPage's default argument.
     */
    fun search(query: String?) {

        if (!noServices) {

            ServiceLocatorHelper.getActiveService("ServiceLocator.getInstance()")?.let { service ->
                serviceIds.forEach { cid ->
                    val key = service to cid
                    val cached = publicationCache.getLatestIssuesValue(key)

                    when {
                        FilterFactory.isLoading(cached) -> Unit
                        cached is Resource.EmptyResource -> publicationCache.loadFirstPage(key, null)
                        else -> publicationCache.loadFirstPage(key)
                    }
                }
            }
        } else {
            repository.search(query)
        }
    }

    /**
     * Dismissing reruns the search with the filter's current query instead of keeping any edit.
     */
    override fun dismiss() {
        search(repository.filter.query)
    }

    /**
     * showTitle maps to displayServiceIcon; a resource without data gives an empty list.
     */
    private fun Resource<List<Newspaper>>.toHubItems(showTitle: Boolean): List<HubItemView<*>> = this
        .data()
        .orEmpty()
        .map {
            HubItem.Newspaper(
                it,
                displayServiceIcon = showTitle,
                displayDate = true,
                displayBookmark = true
            ).let { HubItemView.Publication(it) }
        }
}
