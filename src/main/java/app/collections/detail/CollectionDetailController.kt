/*
 * Builds the detail screen of one collection from a CollectionDetailViewModel that is made with
 * this fragment's arguments. onCreateView fills in the collection's name at once. It then observes
 * three LiveData streams for the view's lifetime: the subscription's title, the profile id and the
 * profile's collections. One LoadingStatusView is shared by the profile and collections observers,
 * and its button asks the view model to refresh.
 */
package app.collections.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collections.ui.CollectionsAdapter
import app.reader.articles.collections.CollectionList
import app.reader.subscribe.BaseFragment
import app.services.reachability.Resource
import app.ui.status.LoadingStatusHelper
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.freerange360.mpp.ThisIsLondon.R

/**
 * A collection: its name, the title and profile it belongs to, and the profile's other collections.
 */
class CollectionDetailController(args: Bundle) : BaseFragment(args) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val application = activity!!.application
        // The factory is the only way the view model receives args. ViewModelProvider keeps the
        // model it created for this fragment, so later views get that same model and the factory
        // is not run again.
        val vm: CollectionsContract = ViewModelProvider(this, object : ViewModelProvider.AndroidViewModelFactory(application) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = CollectionDetailViewModel(application, args) as T
        }).get(CollectionDetailViewModel::class.java)

        val view = inflater.inflate(R.layout.collection_detail, container, false)
        view.findViewById<TextView>(R.id.collection_title).text = vm.collection.title
        val newspaper = view.findViewById<TextView>(R.id.collection_newspaper)
        vm.observeSubscription().observe(getViewLifecycleOwner()) { newspaper.text = it.data?.title }
        val profile = view.findViewById<TextView>(R.id.collection_profile)
        val status = view.findViewById<LoadingStatusView>(R.id.collection_loading_status_view)
        status.button.setOnClickListener { vm.refresh() }
        // The profile comes first: its loading and errors show until its collections load.
        vm.observeProfileId().observe(getViewLifecycleOwner()) {
            profile.text = it.data
            if (it !is Resource.Success) LoadingStatusHelper.show(it, status, null, null)
        }

        val adapter = CollectionsAdapter()
        view.findViewById<RecyclerView>(R.id.collection_siblings).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        vm.observeCollections().observe(getViewLifecycleOwner()) {
            // When there is no data, the adapter gets CollectionList(0, 0) instead of null.
            adapter.collections = it.data ?: CollectionList(0, 0)
            adapter.notifyDataSetChanged()
            // An EmptyResource leaves the status as the profile observer last set it. Every other
            // state, success included, is passed to LoadingStatusHelper for the shared status
            // view.
            if (it !is Resource.EmptyResource) LoadingStatusHelper.show(it, status, null, null)
        }
        return view
    }
}
