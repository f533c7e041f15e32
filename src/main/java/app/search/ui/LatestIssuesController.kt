/*
 * Shows the titles of one filter from a MultiServiceSearchViewModel kept in the controller's
 * viewModelStore, so the view model survives view recreation. Each state it emits sets the screen
 * title, the list and the error line.
 */
package app.search.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.home.feed.MultiServiceSearchViewModel
import app.reader.subscribe.BaseFragment
import app.services.reachability.Resource
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.freerange360.mpp.ThisIsLondon.R

/** The titles of a filter (args "filter"): the latest issues of its cids, or the titles its query finds. */
internal class LatestIssuesController(args: Bundle) : BaseFragment(args) {

    private val viewModel: MultiServiceSearchViewModel by lazy {
        ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MultiServiceSearchViewModel(activity!!.application, args, router) as T
        }).get(MultiServiceSearchViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.viewcontroller_latest_issues, container, false)
        val message = view.findViewById<TextView>(R.id.latest_issues_message)
        val issues = view.findViewById<PublicationsSectionView>(R.id.latest_issues_list)
        viewModel.state.observe(getViewLifecycleOwner()) { resource ->
            activity?.title = viewModel.getContextLiveDataList().joinToString()
            issues.setPublications(resource.data?.newspapers.orEmpty(), viewModel.filter.query.orEmpty(), null)
            // A non-error state clears the message.
            message.text = (resource as? Resource.Error)?.message
        }
        return view
    }
}
