/*
 * Shows a filtered title search on one screen. The view model owns the filter and its results,
 * while the view only forwards the box's text and renders each result state. The view model is
 * created once per viewModelStore, so it and its args outlive view recreation.
 */
package app.search.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.catalog.PublicationSearchViewModel
import app.home.feed.FilteredSearchViewModel
import app.reader.subscribe.BaseFragment
import app.services.reachability.Resource
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchView
import com.freerange360.mpp.ThisIsLondon.R

/**
 * A search of the titles under a filter (args "filter", "onlyTitles"): its search box, the titles
 * found, or the error.
 */
internal class FilteredSearchController(args: Bundle) : BaseFragment(args) {

    private val viewModel: FilteredSearchViewModel by lazy {
        // The factory runs only when the store holds no FilteredSearchViewModel yet, so args are
        // read only at that first creation. It builds a FilteredSearchViewModel whatever
        // modelClass asks for, matching the get below.
        ViewModelProvider(viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = FilteredSearchViewModel(
                activity!!.application, args, PublicationSearchViewModel(false, false, false, false, false, 31), false, false
            ) as T
        }).get(FilteredSearchViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.viewcontroller_filtered_search, container, false)
        val message = view.findViewById<TextView>(R.id.filtered_search_message)
        val results = view.findViewById<PublicationsSectionView>(R.id.filtered_search_results)
        view.findViewById<SearchView>(R.id.filtered_search_box).apply {
            queryHint = viewModel.getHint()
            // The saved query goes into the box before the listener is set, so this text does not
            // reach setQuery through it.
            setText(viewModel.filter.query)
            setListener(object : SearchView.Listener {
                // Typing and submitting both set the query, so the search follows each edit.
                override fun onQueryChanged(text: String) = viewModel.setQuery(text)

                override fun onQuerySubmitted(text: String) = viewModel.setQuery(text)
            })
        }
        viewModel.results.observe(getViewLifecycleOwner()) { resource ->
            activity?.title = viewModel.title
            results.setPublications(resource.data?.newspapers.orEmpty(), viewModel.filter.query.orEmpty(), null)
            // Any state other than Error clears the message.
            message.text = (resource as? Resource.Error)?.message
        }
        return view
    }
}
