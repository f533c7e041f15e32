/*
 * Shows the channel list as a dialog-sized screen. onCreateView gets OemChannelsViewModel through
 * a factory that passes this fragment's args, inflates the layout, and sets up the list, toolbar
 * scrolling, the close button and the retry button. ChannelsObserver receives the view model's
 * channels resource and so drives what the list and the loading view show. View references live
 * only between onCreateView and onDestroyView.
 */
package app.oem.channels.view

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.di.graph.ServiceLocator
import app.oem.channels.viewmodel.ChannelsViewModel
import app.oem.channels.viewmodel.OemChannelsViewModel
import app.reader.subscribe.BaseFragment
import app.reader.subscribe.DialogSizeProvider
import app.collections.ui.ToolbarScrollListener
import app.common.util.dpToPx
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.view.LoadingStatusView

class OemChannelsFragment(args: Bundle?) : BaseFragment(args), DialogSizeProvider {
    lateinit var vm: ChannelsViewModel

    var recyclerView: RecyclerView? = null
    var loadingStatusView: LoadingStatusView? = null

    /**
     * Fills outSize only while a view exists and ignores maxHeight: the width comes from the
     * dialog_width dimension and the height is 600 dp converted to pixels.
     */
    override fun measureDialog(maxHeight: Int, outSize: Point) {
        view?.let {
            outSize.x = it.resources.getDimensionPixelOffset(R.dimen.dialog_width)
            outSize.y = 600.dpToPx()
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        // Without an activity the helper is not attached.
        val activity = activity ?: return
        ServiceLocator.getInstance().activityHelper.attach(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // The factory needs the application, and a null activity throws here.
        val application = activity?.application!!
        // get returns the model already held in viewModelStore when there is one, so the factory
        // runs only the first time; it ignores modelClass and always builds OemChannelsViewModel.
        vm = ViewModelProvider(viewModelStore,
                object : ViewModelProvider.AndroidViewModelFactory(application) {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return OemChannelsViewModel(application, args) as T
                    }
                }).get(OemChannelsViewModel::class.java)
        val view = inflater.inflate(R.layout.oem_channels, container, false)
        recyclerView = view.findViewById(R.id.oem_channels_list)
        loadingStatusView = view.findViewById(R.id.oem_channels_loading_status_view)
        // The list must be in the layout, or this non-null assertion throws.
        val list = recyclerView!!
        val context = list.context
        val manager = LinearLayoutManager(context)
        list.layoutManager = manager
        val toolbar: Toolbar = view.findViewById(R.id.oem_channels_toolbar)
        list.addOnScrollListener(ToolbarScrollListener(toolbar))
        view.findViewById<View>(R.id.oem_channels_close).setOnClickListener { finish() }
        loadingStatusView?.let {
            // The retry button calls vm.refresh, which clears errored state before loading again.
            it.button?.setOnClickListener { vm.refresh() }
        }
        // Updates are tied to the view's lifecycle, and the observer gets the fragment so it can
        // reach the views.
        vm.channels.observe(getViewLifecycleOwner(), ChannelsObserver(this))
        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)

        // Cleared so the destroyed views are not held; onCreateView sets them again.
        recyclerView = null
        loadingStatusView = null
    }
}
