/*
 * Keeps per-key lists of newspaper issues, keyed by a service and a cid string that may hold
 * several comma-separated cids, and publishes each list as a Resource through a BehaviorSubject. A
 * load first checks the service catalog off the main thread; an empty catalog ends it at once with
 * an empty result. Otherwise the filtered newspapers and their issue dates are fetched, one clone
 * per date is built, and the page is delivered on the main thread. A page either replaces the list
 * or is appended to it. A request made while a key is Loading is flagged, then replayed once that
 * load finishes. Section lists follow the same flag-and-replay pattern in plain maps.
 */
package app.catalog

import app.services.reachability.Resource
import com.evsanor.pressreader.android.core.Service
import app.catalog.model.CatalogManager
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.events.AccountEvent
import com.evsanor.pressreader.android.core.events.CatalogRefreshEvent
import com.evsanor.pressreader.android.core.logging.Logging
import app.di.graph.ServiceLocator
import com.evsanor.pressreader.android.extensions.runOnLoadedOrError
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import com.evsanor.pressreader.android.rx.bus.EventBus
import common.resource.hasData
import common.resource.isEmptyOrNull
import common.resource.isLoading
import common.resource.isSuccess
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

/**
 * With the default issueCount of 31, fetchAll is true, so every returned date becomes an issue. A
 * page counts as possibly followed by more only when it holds exactly issueCount issues.
 */
class LatestIssuesRepository(
    @JvmField val issueCount: Int = 31,
    private val pageLimit: Int = 1000
) {
    /**
     * Holds the load subscriptions; clear() disposes them so in-flight loads stop writing to the
     * caches.
     */
    private val disposables = CompositeDisposable()
    /** The event-bus subscriptions made in init; clear() keeps them, the owner disposes them when done. */
    val eventDisposables = CompositeDisposable()
    /**
     * Resolved on first use, inside the load chain on a background thread, not at construction.
     */
    @JvmField val catalogRepository = lazy { ServiceLocator.getInstance().titleRepository }

    /**
     * Per key, the date the next page is requested from; a reset load ignores it and buildIssues
     * overwrites it.
     */
    private val lastIssueDates = HashMap<Pair<Service, String>, Date>()

    /**
     * One subject per key, created on demand by obtainLatestIssuesSubject with an Empty seed, so
     * its value is never null.
     */
    private val latestIssuesSubjects =
        HashMap<Pair<Service, String>, BehaviorSubject<Resource<List<Newspaper>>>>()
    /**
     * Set when getLatestIssues is called while a load for the key is running; the finished load
     * removes it and repeats the request.
     */
    private val delayedLatestRequests = HashMap<Pair<Service, String>, Boolean>()

    @JvmField val sectionIssuesSubjects =
        HashMap<Pair<Service, Section>, Resource<List<Newspaper>>>()
    @JvmField val delayedSectionRequests = HashMap<Pair<Service, Section>, Boolean>()

    private val fetchAll = issueCount > 0

    init {
        // Both bus events are delivered on the main thread to consumers that hold this repository.
        eventDisposables.add(EventBus.observe(CatalogRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReloadConsumer<Any>(this)))
        eventDisposables.add(EventBus.observe(AccountEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReloadCompleteConsumer<Any>(this)))
    }

    /**
     * Runs on the key set of the service manager's active services. Entries whose service is
     * missing from that set are dropped through the iterator, which avoids a
     * ConcurrentModificationException. The delayed flag is removed for each key visited, whether
     * or not its entry is kept.
     */
    private fun removeUnsubscribedServices() {
        val activeServices =
                ServiceLocator.getInstance().serviceManager.getServices()
        val iterator = latestIssuesSubjects.iterator()
        while (iterator.hasNext()) {
            val (key, _) = iterator.next()
            if (!activeServices.contains(key.first)) {
                iterator.remove()
            }
            delayedLatestRequests.remove(key)
        }


        val iteratorSectionSubjects = sectionIssuesSubjects.iterator()
        while (iteratorSectionSubjects.hasNext()) {
            val (key, _) = iteratorSectionSubjects.next()
            if (!activeServices.contains(key.first)) {
                iteratorSectionSubjects.remove()
            }
            delayedSectionRequests.remove(key)
        }
    }

    fun clear() {
        delayedLatestRequests.clear()
        latestIssuesSubjects.clear()
        lastIssueDates.clear()

        delayedSectionRequests.clear()
        sectionIssuesSubjects.clear()

        // The event-bus subscriptions made in init stay, so service pruning goes on after clear.
        disposables.clear()
    }

    /**
     * Never null: the subject is seeded with Empty.
     */
    fun getLatestIssuesValue(key: Pair<Service, String>): Resource<List<Newspaper>> {
        return obtainLatestIssuesSubject(key).value!!
    }

    /**
     * Returns the cached value unchanged while loading or when data is present. On Empty or null
     * it starts a reset load and returns the subject's value again. That value is already the
     * Loading resource, because loadIssues emits it synchronously before any async work.
     */
    fun getLatestIssues(
        key: Pair<Service, String>,
        loadCallback: (Resource<List<Newspaper>>) -> Unit
    ): Resource<List<Newspaper>>? {
        val subject = obtainLatestIssuesSubject(key)
        var value = subject.value
        if (value is Resource.Loading) {
            delayedLatestRequests[key] = true
        } else if (value.isEmptyOrNull()) {
            loadIssues(key, loadCallback, true)
            value = subject.value
        }

        return value
    }

    /**
     * Mirrors getLatestIssues, but keeps the state in sectionIssuesSubjects instead of a subject.
     * A missing key gives a null value, which falls into the load branch. The Loading marker is
     * stored before subscribing, so the value returned at the end is that marker.
     */
    fun getSectionIssues(
        key: Pair<Service, Section>,
        loadCompletion: (Resource<List<Newspaper>>) -> Unit
    ): Resource<List<Newspaper>>? {
        var value = sectionIssuesSubjects[key]
        if (value is Resource.Loading) {
            delayedSectionRequests[key] = true
        } else if (value.isEmptyOrNull()) {
            val previousValue = sectionIssuesSubjects[key] ?: Resource.Empty()
            sectionIssuesSubjects[key] = previousValue.toLoading()
            // The filter takes its sort from the section, restricts to this service, and sets
            // hasCidFilter for any cid filter other than All.
            val filter = NewspaperFilter(
                    type = NewspaperFilter.Mode.All,
                    filterString = "",
                    sort = key.second.sort.toNewspaperFilterSortType(),
                    hasCidFilter = key.second.cidFilter !is CidFilter.All,
                    services = listOf(key.first)
            )

            val sectionIssues = ArrayList<Newspaper>()
            val disposable = Single.fromCallable(CatalogLoader(key.first))
                    .flatMap(FilteredCatalogMapper<Boolean, List<Newspaper>>(this, sectionIssues, filter) as io.reactivex.functions.Function<Boolean, Single<List<Newspaper>>>)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CachedResultConsumer<List<Newspaper>>(this, key, sectionIssues, previousValue, loadCompletion),
                        ResultCacheConsumer<Throwable>(this, previousValue, key, loadCompletion))
            disposables.add(disposable)
            value = sectionIssuesSubjects[key]
        }

        return value
    }

    /**
     * A reset load starts only when the subject is not already Loading, so repeated calls do not
     * stack loads. The optional callback is attached through runOnLoadedOrError with this
     * repository's disposables, so clear() disposes it too.
     */
    fun loadFirstPage(
        key: Pair<Service, String>,
        callback: ((Resource<List<Newspaper>>) -> Unit)? = null
    ) {
        val subject = obtainLatestIssuesSubject(key)
        if (subject.value!! !is Resource.Loading) {
            Logging.d("LatestIssuesRepository", "Loading first page of issues")
            loadIssues(key, IgnoreFirstPageCallback, true)
        }

        if (callback != null) {
            subject.runOnLoadedOrError(disposables, callback)
        }
    }

    /**
     * Returns false while loading, and false when a successful list's size differs from
     * issueCount. Example: 20 of 31 returns false, while exactly 31, or an Empty or error value,
     * starts a non-reset load and returns true.
     */
    fun loadAllIssuesIfNeeded(key: Pair<Service, String>): Boolean {
        val value = getLatestIssuesValue(key)
        if (value.isLoading()) {
            return false
        }

        if (value.isSuccess() && (value.data?.size ?: 0) != issueCount) {
            return false
        }

        Logging.d("LatestIssuesRepository", "Loading all issues")
        loadIssues(key, IgnoreLoadCallback, false)
        return true
    }

    /**
     * With resetPreviousData true the page replaces the list. With it false the page is appended
     * to the current data, and lastIssueDates[key] is the starting date.
     */
    private fun loadIssues(
        key: Pair<Service, String>,
        callback: (Resource<List<Newspaper>>) -> Unit,
        resetPreviousData: Boolean
    ) {
        val subject = obtainLatestIssuesSubject(key)
        val previousResource = subject.value!!
        val service = key.first

        // Emitting Loading synchronously lets callers read it straight away and makes later calls
        // take the delayed-request path.
        subject.onNext(previousResource.toLoading())
        val cids = getCidList(key)

        // For "a,b" the list goes to cidsList and cid is null; for "a" cid is "a" and cidsList is
        // empty.
        val filterCid = if (cids.size > 1) null else cids.firstOrNull()

        val cidsList = if (cids.size > 1) cids else emptyList()

        val filter = NewspaperFilter(
                type = NewspaperFilter.Mode.All,
                filterString = "",
                sort = NewspaperFilter.Sort.Date,
                isMyPressReaderPublicationInvolved = true,
                cid = filterCid,
                cidsList = cidsList,
                services = listOf(key.first)
        )

        val catalogIssues = ArrayList<Newspaper>()
        // CatalogLoader yields true for an empty catalog. The chain then passes on the
        // catalogIssues list itself, and later steps detect it by identity (===), not by content.
        val disposable = Single.fromCallable(CatalogLoader(service))
                .flatMap {
                    if (it) {
                        Single.just<List<Newspaper>>(catalogIssues)
                    } else {
                        catalogRepository.value.loadNewspapers(filter)
                    }
                }
                .flatMap { newspapers ->
                    if (newspapers === catalogIssues) {
                        Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>>(null, catalogIssues))
                    } else if (newspapers.isEmpty()) {
                        Single.just(Pair<List<IssueDateInfo>?, List<Newspaper>>(null, emptyList()))
                    } else {
                        latestIssuesSingle(key, previousResource, resetPreviousData)
                                .map { Pair<List<IssueDateInfo>?, List<Newspaper>>(it, newspapers) }
                    }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (pageDate, pageIssues) ->
                    val reloadRequest = delayedLatestRequests[key] ?: false
                    // A null pageDate comes from an empty catalog or an empty newspaper result. A
                    // reset load then publishes Empty and calls back. A non-reset load restores
                    // the previous resource without calling the callback.
                    if (pageDate == null || pageIssues === catalogIssues) {
                        if (resetPreviousData) {
                            val empty = Resource.Empty<List<Newspaper>>()
                            subject.onNext(empty)
                            callback(empty)
                        } else {
                            subject.onNext(previousResource)
                        }
                    } else {
                        // For example, 40 dates with fetchAll false and pageLimit 1000 give a
                        // limit of 40. Since limit never exceeds pageDate.size, buildIssues cannot
                        // index past the list.
                        val limit = if (fetchAll) pageDate.size else minOf(pageLimit, pageDate.size)
                        val pageIssue = pageIssues.firstOrNull()
                        val shouldAttemptToBuildIssues = limit > 0 && pageIssue != null

                        val result = if (shouldAttemptToBuildIssues) {
                            buildIssues(key, pageDate, pageIssues, limit)
                        } else {
                            emptyList()
                        }
                        val pageResource = Resource.Success(result)
                        if (resetPreviousData) {
                            subject.onNext(pageResource)
                        } else {
                            subject.onNext(mergeIssues(subject, result, resetPreviousData))
                        }

                        // The callback receives only this page, not the merged list published on
                        // the subject.
                        callback(pageResource)
                    }

                    // The delayed flag is read before the results are published and cleared here.
                    // Only then is the request replayed, by which time the subject no longer shows
                    // Loading.
                    if (reloadRequest) {
                        delayedLatestRequests.remove(key)
                        getLatestIssues(key, callback)
                    }
                }, LoadErrorHandler(previousResource, subject, callback))
        disposables.add(disposable)
    }

    /**
     * fromDate is a shared mutable holder handed to the date callables; a reset load starts it at
     * null. Several cids use IssueDatesCallable; one cid uses IssueDatesFetcher. Either runs on
     * the io scheduler.
     */
    private fun latestIssuesSingle(
            key: Pair<Service, String>,
            previousResource: Resource<List<Newspaper>>,
            resetPreviousData: Boolean
    ): Single<List<IssueDateInfo>> {
        val fromDate = Ref.ObjectRef<Date?>().apply { element = if (resetPreviousData) null else lastIssueDates[key] }
        val cids = getCidList(key)
        val loadIssuesSingle = if (cids.size > 1) {
            val issues = previousResource.data
            // number of loaded issues that share the date of the last loaded issue
            val sameDateCount = if (!issues.isNullOrEmpty()) {
                val lastDate = issues.last().date
                issues.asReversed().count { it.date == lastDate }
            } else {
                0
            }
            Single.fromCallable(IssueDatesCallable<List<IssueDateInfo>>(this, cids, fromDate, resetPreviousData, sameDateCount, key) as Callable<List<IssueDateInfo>>)
        } else {
            Single.fromCallable(IssueDatesFetcher<List<IssueDateInfo>>(this, cids, key, resetPreviousData, fromDate) as Callable<List<IssueDateInfo>>)
        }

        return loadIssuesSingle.subscribeOn(Schedulers.io())
    }

    /**
     * "a,b" gives ["a", "b"] and "a" gives ["a"]; an empty string gives [""].
     */
    private fun getCidList(key: Pair<Service, String>) = if (key.second.contains(',')) {
        key.second.split(',')
    } else {
        listOf(key.second)
    }

    /**
     * Also records the next page's start date as a side effect. A single cid uses the day before
     * the last date, for example Mar 10 becomes Mar 9. Combined cids reuse the last date itself.
     */
    private fun buildIssues(
            key: Pair<Service, String>,
            pageDate: List<IssueDateInfo>,
            pageIssues: List<Newspaper>,
            limit: Int
    ): List<Newspaper> {
        val combineIssues = key.second.contains(',')
        val issueDate = pageDate.lastOrNull()?.date
        if (issueDate != null) {
            // date the next page is loaded from
            lastIssueDates[key] = if (combineIssues) issueDate else DateTime(issueDate).minusDays(1).toDate()
        }

        val result = ArrayList<Newspaper>()
        for (i in 0 until limit) {
            val dateInfo = pageDate[i]
            // Combined cids match each date to the newspaper of the same cid, and dates with no
            // match are skipped. A single cid uses the first newspaper for every date.
            val issue = if (combineIssues) {
                pageIssues.firstOrNull { it.cid == dateInfo.cid }
            } else {
                pageIssues.firstOrNull()
            } ?: continue

            val sub = issue.sub
            // On the first date only, a clone of sub is put ahead of the issue. sub is then nulled
            // on the loaded newspaper, so the clone made below carries no sub.
            if (sub != null && i == 0) {
                result += sub.clone() as Newspaper
                issue.sub = null
            }

            // Each date gets its own clone carrying that date's date, pages and skip, so the
            // shared newspaper is not modified by these fields.
            val cloned = issue.clone() as Newspaper
            cloned.date = dateInfo.date
            cloned.pageLimit = dateInfo.pages
            cloned.skip = dateInfo.skip
            result += cloned
        }

        return result
    }

    /**
     * Appends result to whatever data the subject holds at this moment. When not resetting, more
     * issues are flagged only for a full, non-empty page: 31 of 31 gives true, 12 gives false.
     */
    private fun mergeIssues(
            subject: BehaviorSubject<Resource<List<Newspaper>>>,
            result: List<Newspaper>,
            resetPreviousData: Boolean
    ): Resource<List<Newspaper>> {
        val value = subject.value!!
        var newResource = value
        val mergedIssues = ArrayList<Newspaper>()
        mergedIssues.addAll(newResource.data ?: emptyList())

        mergedIssues.addAll(result)

        val hasMoreIssues = if (resetPreviousData) true else result.size == issueCount && result.isNotEmpty()
        newResource = Resource.Success(mergedIssues, hasMoreIssues)
        return newResource
    }

    fun obtainLatestIssuesSubject(
            key: Pair<Service, String>
    ): BehaviorSubject<Resource<List<Newspaper>>> {
        var latestIssuesSubject = latestIssuesSubjects[key]
        if (latestIssuesSubject == null) {
            latestIssuesSubject = BehaviorSubject.createDefault<Resource<List<Newspaper>>>(Resource.Empty())
            latestIssuesSubjects[key] = latestIssuesSubject
        }
        return latestIssuesSubject
    }

    /**
     * Used by the event-bus consumers created in init, which receive only the repository.
     */
    companion object {
        /** Drops the issues of services the app no longer has. */
        @JvmStatic
        fun reload(repository: LatestIssuesRepository) = repository.removeUnsubscribedServices()
    }

    /**
     * Passed by loadAllIssuesIfNeeded, whose outcome is read from the subject instead.
     */
    object IgnoreLoadCallback: (Resource<List<Newspaper>>) -> Unit {
        override fun invoke(p1: Resource<List<Newspaper>>) {
            // ignore
        }
    }

    /**
     * Passed by loadFirstPage, which reports through runOnLoadedOrError instead of the load
     * callback.
     */
    object IgnoreFirstPageCallback: (Resource<List<Newspaper>>) -> Unit {
        override fun invoke(p1: Resource<List<Newspaper>>) {
            // ignore
        }
    }

    /**
     * Runs on the computation scheduler via fromCallable. It returns true when the service's
     * catalog is empty, which makes loadIssues skip the newspaper query.
     */
    class CatalogLoader(private val service: Service): Callable<Boolean> {

        override fun call(): Boolean {
            val catalog = CatalogManager.get(service)
            return catalog.isEmpty()
        }

    }

    /**
     * Error handler for loadIssues, which replaces its Loading emission.
     */
    class LoadErrorHandler(
            private val previousResource: Resource<List<Newspaper>>,
            private val subject: BehaviorSubject<Resource<List<Newspaper>>>,
            private val callback: (Resource<List<Newspaper>>) -> Unit,
    ): Consumer<Throwable> {

        /**
         * The error resource is built from the previous one. It is published only when there was
         * no data, and the callback always receives it.
         */
        override fun accept(t: Throwable) {
            val newResource = previousResource.toError("", true)
            if (!previousResource.hasData()) {
                subject.onNext(newResource)
            } else {
                // The Loading state the load emitted gives way to the data held before it.
                subject.onNext(previousResource)
            }

            callback(newResource)
        }

    }

}
