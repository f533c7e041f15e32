/*
 * Shows the collections popup screen. It builds a CollectionsViewModel through a factory that
 * passes the fragment's arguments, inflates the layout, and sets up the toolbar, the vertical list
 * and the loading view. In single-title mode the toolbar shows the logo; otherwise it shows the
 * title. The view model's two LiveData streams are observed against the view lifecycle owner. View
 * references are kept in nullable fields and cleared in onDestroyView.
 */
package app.collections.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.reader.subscribe.BaseFragment
import app.collections.model.CollectionsFragmentModel
import app.collections.model.CollectionsViewModel
import app.di.graph.ServiceLocator
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.view.LoadingStatusView

class CollectionsPopupFragment(args: Bundle): BaseFragment(args) {
    lateinit var vm: CollectionsFragmentModel

    @JvmField var toolbar: Toolbar? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var loadingView: LoadingStatusView? = null

    /**
     * Registers the hosting activity with the app's activity tracker when the fragment attaches;
     * if there is no activity, nothing is registered.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        activity?.let {
            ServiceLocator.getInstance().activityTracker.attach(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        // The !! throws if the fragment has no activity when its view is created.
        val application = activity?.application!!
        // ViewModelProvider returns the instance already stored for this owner when there is one.
        // The factory therefore runs only on first creation, and later arguments do not reach the
        // view model.
        vm = ViewModelProvider(this, object : ViewModelProvider.AndroidViewModelFactory(application) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and always builds a CollectionsViewModel, so the
                // unchecked cast holds only for the get call below.
                return CollectionsViewModel(application, args) as T
            }
        }).get(CollectionsViewModel::class.java)

        val view = inflater.inflate(R.layout.collections_popup, container, false)
        toolbar = view.findViewById(R.id.oem_collections_toolbar)
        loadingView = view.findViewById(R.id.collections_loading_status_view)
        recyclerView = view.findViewById<RecyclerView>(R.id.collections_list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The toolbar must exist in the inflated layout, or the !! throws while the list is
            // being set up.
            addOnScrollListener(ToolbarScrollListener(toolbar!!))
        }

        toolbar?.findViewById<TextView>(R.id.oem_collections_title)?.apply {
            // The title and the logo use opposite conditions, so exactly one of them is visible
            // when both views are present.
            isVisible = !vm.isOfflineMode()
        }
        toolbar?.findViewById<ImageView>(R.id.oem_collections_logo)?.apply {
            isVisible = vm.isOfflineMode()
        }
        toolbar?.findViewById<ImageView>(R.id.oem_collections_close)?.setOnClickListener { finish() }
        // The retry button on the loading view forwards to the view model, which refetches only
        // after an Error.
        loadingView?.button?.setOnClickListener {
            vm.retry()
        }

        // Observing with the view lifecycle owner ties each observer to the current view, so
        // recreating the view does not leave old observers writing into views that were destroyed.
        vm.getCollectionsResult().observe(getViewLifecycleOwner(), CollectionsObserver(this))
        vm.getTitleResult().observe(getViewLifecycleOwner(), OemTitleObserver(this))

        return view
    }

    /** Single-title mode, in which the app stands for the one title it is subscribed to. */
    fun isSingleTitleMode(): Boolean = vm.isOfflineMode()

    /**
     * Nulling the fields stops the fragment from holding on to views that were destroyed.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        toolbar = null
        recyclerView = null
        loadingView = null
    }
}
