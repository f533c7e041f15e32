/*
 * Holds the data for the collections popup: the subscribed title in titleResult and the
 * collections in collectionsResult, both starting as EmptyResource. Outside single-title mode,
 * with a cid in the arguments, construction loads the matching newspapers. When the arguments
 * already carry both a profile id and a collections list, those are published as Success with no
 * request. Otherwise refreshCollections fetches them, by cid or by publisher channel, on the IO
 * scheduler, with results delivered on the main thread. A new fetch starts only from
 * EmptyResource, and retry reopens that state only after an Error. All subscriptions go into one
 * CompositeDisposable.
 */
package app.collections.model

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.di.graph.ServiceLocator
import app.common.filters.FilterFactory
import app.reader.articles.collections.CollectionList
import app.services.reachability.Resource
import app.catalog.model.Newspaper
import app.collections.detail.CollectionsMapper
import app.services.reachability.collections.CollectionRequests
import app.settings.OemBuildParams
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import shared.helpers.ServiceLocatorHelper

class CollectionsViewModel(application: Application, private val args: Bundle): AndroidViewModel(application), CollectionsFragmentModel {
    @JvmField val disposables = CompositeDisposable()
    private val serviceLazy = lazy { ServiceLocatorHelper.getTitleRepository("ServiceLocator.getInstance()") }
    private val cid: String? = args.getString("COLLECTIONS_CID")

    @JvmField val titleResult = MutableLiveData<Resource<Newspaper>>()
    @JvmField val collectionsResult = MutableLiveData<Resource<CollectionList>>()
    override fun getCid(): String? {
        return cid
    }

    override fun getTitleResult(): LiveData<Resource<Newspaper>> {
        return titleResult
    }

    override fun getCollectionsResult(): LiveData<Resource<CollectionList>> {
        return collectionsResult
    }

    init {
        collectionsResult.setValue(Resource.EmptyResource())
        titleResult.setValue(Resource.EmptyResource())

        // isOfflineMode returns the single-title flag, so the title request is skipped in that
        // mode or when no cid was given.
        if (!isOfflineMode() && cid != null) {
            val filter = FilterFactory.createFilter()
            with(filter) {
                // Qualified so the filter's cid takes the ViewModel's value rather than its own.
                cid = this@CollectionsViewModel.cid
            }
            titleResult.setValue(Resource.Loading())
            disposables.add(serviceLazy.value.loadNewspapers(filter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TitleSuccessHandler(this), TitleErrorHandler(this)))
        }

        val profileId = args.getString("COLLECTIONS_PROFILE_ID")
        val collections = args.getParcelableArrayList<Collection>("COLLECTIONS")
        // Both values must be present. A list without a profile id, or the reverse, is ignored and
        // the collections are fetched instead.
        if (profileId != null && collections != null) {
            collectionsResult.setValue(Resource.Success(CollectionList(collections).apply {
                this.profileId = profileId
            }))
        } else {
            refreshCollections()
        }
    }

    override fun isOfflineMode(): Boolean = ServiceLocatorHelper.getAppConfig("ServiceLocator.getInstance()").oemBuildParams.singleTitleMode

    /**
     * Both branches share the scheduler setup below, so every caller receives results on the main
     * thread.
     */
    fun fetchCollections(service: Service, cid: String?): Single<CollectionList> {
        return when {
            cid != null -> {
                CollectionRequests.loadCollections(service, cid)
            }
            else -> {
                // Without a cid the collections are loaded for the publisher channel
                ServiceLocator.getInstance().collectionsRepository.getCollections(service, config.publisherChannel, 3600000L, true)
                        .map(CollectionsMapper.INSTANCE)
                        .map(CollectionListMapper)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun refreshCollections() {
        val service = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()")
        // The guard prevents overlapping requests. While Loading, or after Success or Error, this
        // call does nothing until the state is reset to EmptyResource.
        if (service != null && collectionsResult.value is Resource.EmptyResource) {
            collectionsResult.setValue(Resource.Loading())
            disposables.add(fetchCollections(service, cid)
                    .subscribe(CollectionsSuccessHandler(this), CollectionsErrorHandler(this)))
        }
    }

    /**
     * Read from the ServiceLocator on every access rather than cached, so fetchCollections sees
     * the current configuration.
     */
    val config: OemBuildParams
        get() = ServiceLocator.getInstance().appConfig.oemBuildParams

    /**
     * Only an Error is cleared. If the result is Loading or Success, the guard in
     * refreshCollections stays closed and retry starts nothing.
     */
    override fun retry() {
        if (collectionsResult.value is Resource.Error) {
            collectionsResult.setValue(Resource.EmptyResource())
        }
        refreshCollections()
    }
}
