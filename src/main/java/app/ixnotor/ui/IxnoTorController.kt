/*
 * Builds a plain vertical list in code, with no layout file, and fills it from IxnoTorViewModel's
 * results; each row's Remove button hands its subscription to the view model, and error events
 * show through showErrorEvent.
 */
package app.ixnotor.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.reader.subscribe.BaseFragment
import app.services.reachability.Resource
import app.ui.showErrorEvent
import com.freerange360.mpp.ThisIsLondon.R

/** The auto-delivery subscriptions of one service ("service_id"), each with a Remove button. */
class IxnoTorController(args: Bundle?) : BaseFragment(args) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val list = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
        // The factory runs only when the store holds no IxnoTorViewModel yet, so args are read
        // only at first creation.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                IxnoTorViewModel(activity!!.application, args) as T
        }).get(IxnoTorViewModel::class.java)
        viewModel.results.observe(getViewLifecycleOwner()) { resource ->
            list.removeAllViews()
            // An error shows its message above whatever data the resource still carries.
            if (resource is Resource.Error) {
                list.addView(TextView(list.context).apply { text = resource.message })
            }
            resource.data?.forEach { subscription ->
                val row = LinearLayout(list.context)
                row.addView(TextView(list.context).apply { text = subscription.name })
                row.addView(Button(list.context).apply {
                    setText(R.string.btn_remove)
                    setOnClickListener { viewModel.removeSubscription(subscription) }
                })
                list.addView(row)
            }
        }
        // A null event is skipped; both observers stop with the view's lifecycle.
        viewModel.errorEvent.observe(getViewLifecycleOwner()) { event ->
            if (event != null) showErrorEvent(activity!!, event)
        }
        return list
    }
}
