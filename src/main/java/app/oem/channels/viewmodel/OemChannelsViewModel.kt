/*
 * Builds the channel rows from two loads that run side by side: the repository's catalog of cids
 * and newspapers, and the followed titles from the subscriptions request. Each load calls
 * buildItems when it completes, but rows are published only after both have finished. The result
 * is either the first error found or a list of headings and newspaper rows, with followed titles
 * first. refresh resets only the errored parts before loading again, and onCleared drops the
 * pending subscriptions.
 */
package app.oem.channels.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.catalog.load.ChannelsRepository
import app.catalog.load.CidsLoadedConsumer
import app.catalog.load.LoadErrorConsumer
import app.catalog.model.Newspaper
import app.core.api.ApiRequest
import app.di.graph.ServiceLocator
import app.extensions.getString
import app.oem.channels.model.ChannelItem
import app.requests.RequestCoordinator
import app.services.reachability.Resource
import app.util.applySchedulers
import app.util.hasError
import app.util.isFinished
import app.util.isSuccess
import com.evsanor.pressreader.android.core.Service
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.Single

class OemChannelsViewModel(application: Application, private val args: Bundle) :
        AndroidViewModel(application), ChannelsViewModel {
    private val requestCoordinator = RequestCoordinator()
    private val repository = ChannelsRepository(application)
    /**
     * Starts empty, so buildItems waits until the followed-titles request has finished.
     */
    private var result: Resource<List<Newspaper>> = Resource.EmptyResource()

    /**
     * Receives Loading first, then an error or the built rows.
     */
    private val channelsLiveData = MutableLiveData<Resource<List<ChannelItem<*>>>>()

    init {
        // Cids passed in CHANNEL_CIDS are stored in the repository as an already successful
        // resource.
        args.getStringArrayList("CHANNEL_CIDS")?.let {
            repository.setCids(Resource.Success(it))
        }

        loadChannels()
    }

    override val channels: LiveData<Resource<List<ChannelItem<*>>>>
        get() = channelsLiveData

    override fun onCleared() {
        repository.disposables.clear()
        requestCoordinator.clear()
    }

    fun loadChannels() {
        // Without an active service nothing loads, and the LiveData keeps its previous value.
        val service = ServiceLocator.getInstance().activeService ?: return
        channelsLiveData.value = Resource.Loading()

        // Newspapers or cids not loaded yet
        if (!isSuccess(repository.newspapers) || !isSuccess(repository.cids)) {
            // Both the success consumer and the error consumer call this, so buildItems runs
            // however the catalog load ends.
            val nextAction = { _: Resource<List<Newspaper>> -> buildItems() }
            repository.loadCids(service).apply {
                val onSuccess = CidsLoadedConsumer<Any>(repository, nextAction, service)
                val onError = LoadErrorConsumer<Any>(repository, nextAction)
                repository.disposables.add(subscribe(onSuccess, onError))
            }
        }

        // Load result
        result = requestCoordinator.request(applySchedulers(followedTitles(service))) {
            result = it
            buildItems()
        }
    }

    /** The titles the user follows on the service: its subscriptions, as the backend lists them. */
    private fun followedTitles(service: Service): Single<List<Newspaper>> =
        ApiRequest(service, "subscriptions").get().map { json ->
            json.asJsonArray.map { Newspaper().apply { cid = it.asJsonObject["cid"].asString } }
        }

    override fun refresh() {
        // Only errored catalog state is reset; parts that loaded successfully are kept, so
        // loadChannels skips loading them again.
        if (hasError(repository.newspapers) || hasError(repository.cids)) {
            repository.newspapers = Resource.EmptyResource()
            repository.cids = Resource.EmptyResource()
        }

        // An errored followed-titles result is dropped and the coordinator cleared before a new
        // request is made.
        if (result is Resource.Error) {
            result = Resource.EmptyResource()
            requestCoordinator.clear()
        }

        loadChannels()
    }

    private fun buildItems() {
        // The first load to finish returns here; the rows are built only when both resources have
        // finished.
        if (!isFinished(repository.newspapers) || !isFinished(result)) {
            return
        }

        // A catalog error takes precedence over a followed-titles error; mapData(null) publishes
        // that error without data.
        val error = (repository.newspapers as? Resource.Error) ?: (result as? Resource.Error)
        if (error != null) {
            channelsLiveData.value = error.mapData(null)
        } else {
            val channelResults = result.data
            // If either list has no data, an empty list is published as a success.
            val all = (if (channelResults != null) repository.newspapers.data?.let { all ->
                val following = arrayListOf<Newspaper>()
                val headers = arrayListOf<Newspaper>()

                all.forEach { newspaper ->
                    val isFollowing = channelResults.find { it.cid == newspaper.cid } != null
                    if (isFollowing) following += newspaper else headers += newspaper
                }

                arrayListOf<ChannelItem<*>>().apply {
                    if (following.isNotEmpty()) {
                        // Add following heading
                        add(ChannelItem.HeaderChannelItem(getString(R.string.following)))

                        // Add following newspapers
                        following.forEach { add(ChannelItem.NewspaperChannelItem(it)) }
                    }

                    if (headers.isNotEmpty()) {
                        // When nothing is followed, the single group is labelled channels_sources;
                        // otherwise the second group is labelled channels_other_sources.
                        val title = if (following.isEmpty()) {
                            R.string.channels_sources
                        } else {
                            R.string.channels_other_sources
                        }

                        // Add other heading
                        add(ChannelItem.HeaderChannelItem(getString(title)))

                        // Add other newspapers
                        headers.forEach { add(ChannelItem.NewspaperChannelItem(it)) }
                    }
                }
            } else null) ?: listOf()

            channelsLiveData.value = Resource.Success(all)
        }
    }
}
