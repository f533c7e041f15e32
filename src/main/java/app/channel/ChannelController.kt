/*
 * Loads the channel for the cid in its args and binds it into the header holder. It makes a
 * profiles request for the cid, then loads that profile's collections, and combines both into one
 * ChannelItem. Loading runs on the io scheduler and ends on the main thread, where the status view
 * shows progress, errors and a retry button. The controller also acts as the header's listener,
 * and destroying the view cancels loads and unbinds the holder.
 */
package app.channel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.collections.detail.CollectionDetailController
import app.collections.detail.CollectionsMapper
import app.core.api.ApiRequest
import app.data.remote.ProfileRequests
import app.di.graph.ServiceLocator
import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener
import app.mobile.client.reader.reading.nativeflow.items.ChannelItem
import app.reader.articles.collections.CollectionList
import app.oem.channels.view.OemChannelsFragment
import app.reader.subscribe.BaseFragment
import app.reader.subscribe.DialogContainerController
import app.services.reachability.profile.ProfileInfo
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.freerange360.mpp.ThisIsLondon.R
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The channel of a title (the CID arg): the header of its profile, with its collections.
 */
class ChannelController(args: Bundle) : BaseFragment(args), NativeFlowListener {
    private val disposables = CompositeDisposable()
    private var holder: ChannelHolder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.channel, container, false)
        val status = view.findViewById<LoadingStatusView>(R.id.channel_loading_status_view)
        val header = ChannelHolder(view.findViewById(R.id.channel_header))
        // Kept before the service check, so onDestroyView unbinds the holder even when nothing was
        // loaded.
        holder = header
        // With no current service the view is returned as inflated: no load starts and the retry
        // button gets no listener.
        val service = ServiceLocator.getInstance().serviceManager.getCurrentService() ?: return view
        status.button.setOnClickListener { load(service, header, status) }
        load(service, header, status)
        return view
    }

    private fun load(service: Service, header: ChannelHolder, status: LoadingStatusView) {
        status.showLoading()
        // A missing CID argument becomes an empty string, and the request still goes out.
        disposables.add(loadChannel(service, args.getString("CID").orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                status.hide()
                // The scope, adapter context and page callback are passed as null, so the header's
                // bind must cope without them.
                header.bind(service, it, this, null, null, null)
            }, { status.showError(it.message) }))
    }

    /** The profile of the cid with its counts, then the profile's collections. */
    private fun loadChannel(service: Service, cid: String): Single<ChannelItem> {
        val request = ApiRequest(service, "profiles")
        request.uriBuilder.appendQueryParameter("cid", cid)
        return request.get().flatMap { json ->
            val info = Gson().fromJson(json, ChannelItem.ChannelInfo::class.java)
            info.profileInfo = ProfileInfo.fromJson(json.asJsonObject)
            ProfileRequests.loadCollections(service, info.profileInfo.profileId, true).map {
                info.collections = CollectionsMapper.INSTANCE.apply(it)
                // The flag is true when the profile id equals the service's user id, as when users
                // open their own channel.
                ChannelItem(service, info, info.profileInfo.profileId == service.userId)
            }
        }
    }

    override fun openCollection(service: Service, collections: CollectionList, collection: Collection) {
        val detailArgs = Bundle()
        detailArgs.putString("CID", args.getString("CID"))
        detailArgs.putParcelable("COLLECTION", collection)
        router.pushController(RouterTransaction.with(CollectionDetailController(detailArgs)))
    }

    /** The channels the user follows, in the channels dialog; no screen lists a channel's followers. */
    override fun openUserList(service: Service, profileId: String, listName: String) {
        if (listName == "following") router.pushController(RouterTransaction.with(DialogContainerController(OemChannelsFragment(Bundle()))))
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // clear disposes running loads but keeps the composite usable, so no late callback binds
        // into the destroyed view.
        disposables.clear()
        holder?.unbind()
        holder = null
    }
}
