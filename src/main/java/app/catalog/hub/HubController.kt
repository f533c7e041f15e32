/*
 * Shows the hub list, rebuilt from each value of the view model's hub data, and a message line
 * used for both errors and the empty state. Observation starts in onAttach. onAttach also tells
 * the view model onResume, and onDetach tells it onPause, so its work follows the view's
 * attachment.
 */
package app.catalog.hub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.reader.subscribe.BaseFragment
import app.services.reachability.Resource
import com.evsanor.pressreader.android.publications.model.HubItem
import com.freerange360.mpp.ThisIsLondon.R
import app.publications.hub.HubData
import java.text.DateFormat

/**
 * The publications hub: the active service's titles with the dates of their latest issues, or the
 * empty or error text.
 */
class HubController(args: Bundle?) : BaseFragment(args) {

    constructor() : this(null)

    /**
     * Built on first use through a factory that passes the application and this screen's args;
     * activity!! throws if that first use comes before the screen has an activity.
     */
    val viewModel: HubViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                HubViewModel(activity!!.application, args) as T
        }).get(HubViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        return inflater.inflate(R.layout.viewcontroller_hub, container, false)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        val list = view.findViewById<ListView>(R.id.hub_list)
        val message = view.findViewById<TextView>(R.id.hub_message)
        viewModel.hubLiveData.observe(getViewLifecycleOwner()) { resource ->
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, rows(resource.data))
            // Every hub value hides the message unless it is an error, which also hides an
            // empty-state text shown earlier.
            message.visibility = if (resource is Resource.Error) View.VISIBLE else View.GONE
            if (resource is Resource.Error) message.text = resource.message
        }
        viewModel.emptyStateLiveData.observe(getViewLifecycleOwner()) { empty ->
            if (empty.data == true) {
                message.setText(R.string.publications_hub_empty)
                message.visibility = View.VISIBLE
            }
        }
        viewModel.onResume()
    }

    override fun onDetach(view: View) {
        viewModel.onPause()
        super.onDetach(view)
    }

    /** One row per latest issue, else per title: its title and issue date. */
    private fun rows(data: HubData?): List<String> {
        data ?: return emptyList()
        // With no latest issues, each title is swapped for its issues from latestIssuesByCid, or
        // kept when it has none: titles A and B, with only A1 and A2 listed for A, give A1, A2, B.
        val issues = data.latestIssues.ifEmpty { data.newspapers.flatMap { data.latestIssuesByCid[it.newspaper.cid] ?: listOf(it) } }
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        // A null title or date is dropped from the row, so a title with no date shows just its
        // title.
        return issues.map { item: HubItem.Newspaper ->
            listOfNotNull(item.newspaper.title, item.newspaper.date?.let { format.format(it) }).joinToString(" — ")
        }
    }
}
