/*
 * Keeps the state of a collection detail screen in three LiveData streams, each starting as
 * EmptyResource: the subscribed title, the profile id used as the screen title, and the
 * collections list. Construction reads the collection, profile id and cid from the arguments
 * Bundle. Outside single-title mode, with a cid, it loads the matching newspapers into
 * collectionResult. It then publishes the title: a supplied profile id goes out at once, otherwise
 * a cid triggers a profile request through loadCollection. loadCollection only starts while
 * titleResult is EmptyResource, which is why refresh resets it first; onCleared drops all pending
 * subscriptions.
 */
package app.collections.detail

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.common.filters.FilterFactory
import app.reader.articles.collections.CollectionList
import app.services.reachability.Resource
import app.catalog.model.Newspaper
import app.services.reachability.collections.CollectionRequests
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import shared.helpers.ServiceLocatorHelper

class CollectionDetailViewModel(application: Application, private val args: Bundle): AndroidViewModel(application), CollectionsContract {
    @JvmField val disposables = CompositeDisposable()
    private val lazyService = lazy { ServiceLocatorHelper.getTitleRepository("ServiceLocator.getInstance()") }
    /**
     * Without a parcelled collection in the arguments, a new Collection with id "latest-news" is
     * used.
     */
    @JvmField var collection = args.getParcelable<Collection>("COLLECTION") ?: Collection().apply { id = "latest-news" }
    private var profileId = args.getString("COLLECTION_PROFILE_ID")
    private val cid: String? = args.getString("CID")

    @JvmField val collectionResult = MutableLiveData<Resource<Newspaper>>()
    @JvmField val titleResult = MutableLiveData<Resource<String>>()
    @JvmField val collectionsResult = MutableLiveData<Resource<CollectionList>>()

    override fun getCollection(): Collection = collection

    override fun getCid(): String? = cid

    init {
        collectionResult.setValue(Resource.EmptyResource())
        titleResult.setValue(Resource.EmptyResource())
        collectionsResult.setValue(Resource.EmptyResource())

        if (!hasSubscription() && cid != null) {
            val filter = FilterFactory.createFilter()
            with(filter) {
                // The qualified this is needed because a bare cid inside with(filter) resolves to
                // the filter's own property, which would assign it to itself.
                cid = this@CollectionDetailViewModel.cid
            }
            collectionResult.setValue(Resource.Loading())
            disposables.add(lazyService.value.loadNewspapers(filter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FirstProfileHandler(this), SubscriptionErrorHandler(this)))
        }

        when {
            // The first matching branch wins: with profileId "abc" and cid "x", the title becomes
            // Success("abc") and no profile request is made.
            !profileId.isNullOrEmpty() -> {
                // The !! cannot throw here, because isNullOrEmpty has just returned false.
                titleResult.setValue(Resource.Success(profileId!!))
            }
            cid != null -> {
                loadCollection()
            }
        }
    }

    override fun observeSubscription() = collectionResult
    override fun observeProfileId() = titleResult
    override fun observeCollections() = collectionsResult

    override fun onCleared() {
        disposables.clear()
    }

    override fun hasSubscription(): Boolean = ServiceLocatorHelper.getAppConfig("ServiceLocator.getInstance()").oemBuildParams.singleTitleMode

    fun loadCollection() {
        val service = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()")
        // With no current service, or a title that is already loading or loaded, this does nothing
        // and titleResult keeps its value.
        if (service != null && titleResult.value is Resource.EmptyResource) {
            titleResult.setValue(Resource.Loading())
            // A null cid is sent as an empty string; init only gets here with a cid, but refresh
            // can call this without one.
            disposables.add(CollectionRequests.loadProfile(service, cid ?: "")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ProfileLoader(this, service), ProfileErrorHandler(this)))
        }
    }

    /**
     * Resetting to EmptyResource opens the guard in loadCollection, so a new profile request
     * starts even after an earlier success.
     */
    override fun refresh() {
        titleResult.setValue(Resource.EmptyResource())
        loadCollection()
    }
}
