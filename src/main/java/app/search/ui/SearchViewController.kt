/*
 * Runs a search screen as a Conductor controller. It builds a view model through a custom factory,
 * links a ViewPager2 of result tabs to a TabLayout, and connects a search box and a suggestions
 * list to that view model. Input from the search box and from suggestion clicks turns into
 * view-model calls, while LiveData observers feed results, visibility and messages back into the
 * views. Page changes are written to the view model's selected tab, and navigateTo detaches the
 * tab listener for the move so it is not tracked as a selection. Router listeners are added in
 * onAttach and removed in onDetach, and view references are dropped in onDestroyView.
 */
package app.search.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.catalog.SearchRepository
import app.home.feed.HomeViewModel
import app.home.feed.SearchViewModel
import app.reader.subscribe.BaseFragment
import app.di.graph.ServiceLocator
import app.search.pager.SearchPagerAdapter
import app.search.pager.SearchPagerListener
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.pressreader.android.publications.view.SearchView
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.disposables.CompositeDisposable
import android.view.MotionEvent
import android.widget.Toast
import androidx.lifecycle.Observer
import app.catalog.model.SearchSuggestion
import app.services.reachability.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

/**
 * Passed to SearchPagerAdapter as its SearchPagerListener, so pages can call navigateTo here to
 * switch tabs.
 */
internal class SearchViewController(arguments: Bundle) : BaseFragment(arguments),
    SearchPagerListener {

    private val disposables = CompositeDisposable()
    /**
     * Set in onCreateView and nulled in onDestroyView; every use goes through ?., so listeners
     * that fire after the view is gone do nothing.
     */
    private var searchView: SearchView? = null
    private var suggestionsView: SearchSuggestionsView? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null

    /**
     * Assigned in onCreateView and holds a SearchViewModel, so SearchViewModel must be a
     * HomeViewModel subtype; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HomeViewModel

    /**
     * Registered on both the main and the dialog router, so any controller push or pop on either
     * one collapses the search box as the change starts.
     */
    private val changeHandler = object : ControllerChangeHandler.ControllerChangeListener {
        override fun onChangeStarted(
            to: Controller?,
            from: Controller?,
            isPush: Boolean,
            container: ViewGroup,
            handler: ControllerChangeHandler
        ) {
            searchView?.collapse()
        }

        override fun onChangeCompleted(
            to: Controller?,
            from: Controller?,
            isPush: Boolean,
            container: ViewGroup,
            handler: ControllerChangeHandler
        ) {
        }
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            (viewPager?.adapter as? SearchPagerAdapter)?.let {
                // A null tab becomes -1, which fails the range check below.
                val position = tab?.position ?: -1
                // Only positions 1 to tabs.size - 1 are tracked; with four tabs that means 1, 2
                // and 3, so position 0 never reaches the when.
                if (position > 0 && position < it.tabs.size) {
                    val helper = ServiceLocator.getInstance().activityHelper
                    // toList gives positional access whatever collection type tabs is.
                    when (it.tabs.toList()[position]) {
                        SearchPagerAdapter.SearchTab.ARTICLES -> helper.trackSelectTab1()
                        SearchPagerAdapter.SearchTab.HUBS -> helper.trackSelectTab2()
                        SearchPagerAdapter.SearchTab.TOPICS -> helper.trackSelectTab3()
                        SearchPagerAdapter.SearchTab.NEWSPAPERS -> Unit
                    }
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            /* Required for interface implementation */
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
            /* Required for interface implementation */
        }
    }

    /**
     * Gives the tab's index in the adapter, -1 if it is absent, or null if the tab is null or the
     * pager has no SearchPagerAdapter; callers reject both cases.
     */
    private fun getTabPosition(tab: SearchPagerAdapter.SearchTab?) =
        tab?.let { (viewPager?.adapter as? SearchPagerAdapter)?.tabs?.indexOf(tab) }

    override fun navigateTo(destination: SearchPagerAdapter.SearchTab) {
        val position = getTabPosition(destination)
        if (position != null && position >= 0) {
            // Switch tabs without reporting it as a tab selection
            tabLayout?.removeOnTabSelectedListener(tabSelectedListener)
            viewPager?.setCurrentItem(position, true)
            tabLayout?.addOnTabSelectedListener(tabSelectedListener)
        }
        // Navigation is reported even when the destination is not among the adapter's tabs and the
        // pager did not move.
        val helper = ServiceLocator.getInstance().activityHelper
        when (destination) {
            SearchPagerAdapter.SearchTab.ARTICLES -> helper.navigateToTab1()
            SearchPagerAdapter.SearchTab.HUBS -> helper.navigateToTab2()
            SearchPagerAdapter.SearchTab.TOPICS -> helper.navigateToTab3()
            SearchPagerAdapter.SearchTab.NEWSPAPERS -> Unit
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The main router may be null, but the dialog router is used directly; onDetach removes
        // the same listener from both.
        getMainRouter()?.addChangeListener(changeHandler)
        getDialogRouter().addChangeListener(changeHandler)
        ServiceLocator.getInstance().activityHelper.trackScreenOpened()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // !! throws if the controller has no activity when its view is created.
        val application = activity!!.application
        val featureFlags = ServiceLocator.getInstance().appConfig.featureFlags
        // The factory ignores modelClass and always builds a SearchViewModel; the provider keeps
        // it in viewModelStore, so create runs only on first use, and later views reuse that
        // instance with the feature flags it was created with.
        viewModel = ViewModelProvider(
            viewModelStore,
            object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val searchRepository =
                        SearchRepository(featureFlags.isArticleSearchV2Enabled)
                    @Suppress("UNCHECKED_CAST")
                    return SearchViewModel(
                        application,
                        args,
                        searchRepository,
                        featureFlags.isInterestSearchEnabled
                    ) as T
                }
            }
        ).get(SearchViewModel::class.java)

        val view = inflater.inflate(R.layout.viewcontroller_search, container, false)

        tabLayout = view.findViewById(R.id.search_results_tab_layout)
        viewPager = view.findViewById(R.id.search_results_viewpager)

        // Paging and tabs are wired only when both views are found in the layout.
        viewPager?.let { viewPager ->
            tabLayout?.let { tabLayout ->

                val adapter = SearchPagerAdapter(
                    getActivityAsMain(),
                    router,
                    getViewLifecycleOwner(),
                    viewModel,
                    this,
                    settings = true,
                    notifications = true,
                    premium = true,
                    widget = viewModel.isRefreshing
                )

                // Keeps every page created; with four tabs, all four stay alive, so switching tabs
                // does not rebuild them.
                viewPager.offscreenPageLimit = adapter.tabs.size
                viewPager.adapter = adapter

                // Restores the page from filterState, and position 0 is the default, so only 1 to
                // itemCount - 1 are applied; since this happens before the callback and the
                // mediator are attached, the restore neither writes the selected tab nor gets
                // tracked.
                val position = getTabPosition(viewModel.filterState.value)
                if (position != null && position > 0 && position < adapter.itemCount) {
                    viewPager.currentItem = position
                }
                viewPager.registerOnPageChangeCallback(
                    PageChangeListener(
                        adapter,
                        viewPager,
                        this@SearchViewController
                    )
                )

                // attach builds the tabs from the adapter's titles and keeps tabs and pages in
                // sync; the selected listener is added afterwards, so building the tabs is not
                // tracked.
                val strategy = TabConfigurator(adapter)
                TabLayoutMediator(tabLayout, viewPager, strategy).attach()
                tabLayout.addOnTabSelectedListener(tabSelectedListener)
            }
        }

        suggestionsView = view.findViewById<SearchSuggestionsView?>(R.id.suggestions_view)?.apply {
            setClickedListener(
                SuggestionsClickListener(
                    this@SearchViewController
                )
            )
        }

        // The hint depends on isRefreshing, the text is seeded from viewModel.country, and refresh
        // runs last, after all listeners are set.
        searchView = view.findViewById<SearchView?>(R.id.search_search)?.apply {
            if (viewModel.isRefreshing) {
                setHint(R.string.publications_stories_interests)
            } else {
                setHint(R.string.publications_stories)
            }
            setText(viewModel.country)
            // The magnifier icon is found by the appcompat id and replaced with a back arrow only
            // if the view has one.
            findViewById<ImageView?>(androidx.appcompat.R.id.search_mag_icon)?.let {
                it.setImageResource(R.drawable.ic_arrow_back_black_24dp)
            }
            setListener(SearchListener(this@SearchViewController))
            setShowBackIcon(true)
            setForceShowBackIcon(true)
            setOnBackPressedListener(BackPressedListener(this@SearchViewController))
            setOnClearListener(ClearListener(this@SearchViewController))
            refresh()
        }

        view.findViewById<FrameLayoutInterceptingTouches?>(R.id.search_results_container)?.apply {
            setInterceptTouchListener(InterceptTouchListener(this@SearchViewController))
        }

        // Only one results stream is observed, chosen once by hasNextPage when the view is built;
        // a later change of hasNextPage does not switch observers.
        if (viewModel.hasNextPage) {
            viewModel.articlesLiveData.observe(
                getViewLifecycleOwner(),
                articlesLiveDataObserver(this@SearchViewController)
            )
        } else {
            viewModel.hubItemsLiveData.observe(
                getViewLifecycleOwner(),
                hubsLiveDataObserver(this@SearchViewController)
            )
        }

        // Each observer is bound to the view lifecycle, so it stops with the view, and LiveData
        // delivers its current value on observe, so the views start from the latest state.
        viewModel.isEditionsVisible.observe(
            getViewLifecycleOwner(),
            isEditionsVisibleObserver(this@SearchViewController)
        )
        viewModel.errorFlag.observe(
            getViewLifecycleOwner(),
            errorFlagObserver(this@SearchViewController)
        )
        viewModel.emptyLiveData.observe(
            getViewLifecycleOwner(),
            emptyObserver(this@SearchViewController)
        )
        viewModel.searchQuery.observe(
            getViewLifecycleOwner(),
            searchQueryObserver(this@SearchViewController)
        )

        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The click listener is cleared before the reference is dropped, so the suggestions view
        // no longer points back at this controller.
        suggestionsView?.setClickedListener(null)
        suggestionsView = null
        searchView = null
        tabLayout = null
        viewPager = null
        disposables.dispose()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        getMainRouter()?.removeChangeListener(changeHandler)
        getDialogRouter().removeChangeListener(changeHandler)
    }

    // The listeners and observers of the screen, each given the controller.

    /** The page shown is the selected tab of the view model. */
    private class PageChangeListener(
        private val adapter: SearchPagerAdapter,
        private val viewPager: ViewPager2,
        private val controller: SearchViewController
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Runs for each page change once registered, whether from a swipe, a tab tap,
            // navigateTo or ClearListener, and maps the pager position to its SearchTab.
            controller.viewModel.getSelectedTab().value = adapter.tabs.elementAt(position)
            controller.searchView?.collapse()
        }
    }

    private class TabConfigurator(private val adapter: SearchPagerAdapter) : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            tab.setText(adapter.tabs.elementAt(position).title)
        }
    }

    /**
     * A searched or suggested text is searched again; "clear history" clears it; "see all" runs the
     * search for the text typed.
     */
    private class SuggestionsClickListener(private val controller: SearchViewController) : SearchSuggestionsView.ClickedListener {
        /**
         * A NamedItem puts its name into the search box with the flag set to true,
         * ClearHistoryItem is matched by equality as a single object, and any other suggestion
         * reloads the feed.
         */
        override fun onSuggestionClicked(suggestion: SearchSuggestion) {
            when (suggestion) {
                is SearchSuggestion.NamedItem -> controller.searchView?.setQuery(suggestion.name, true)
                SearchSuggestion.ClearHistoryItem -> controller.viewModel.clearSearchHistory()
                else -> controller.viewModel.reloadFeed()
            }
        }
    }

    /** Typing searches titles and interests; submitting searches the stories too. */
    private class SearchListener(private val controller: SearchViewController) : SearchView.Listener {
        /**
         * Each text change updates the view model's query, while submitting reloads the feed.
         */
        override fun onQueryChanged(text: String) = controller.viewModel.setSearchQuery(text)

        override fun onQuerySubmitted(text: String) = controller.viewModel.reloadFeed()
    }

    private class BackPressedListener(private val controller: SearchViewController) : SearchView.OnBackPressedListener {
        override fun onBackPressed() {
            // Removes this controller from its own router.
            controller.router.popController(controller)
        }
    }

    /** Clearing the text goes back to the first tab. */
    private class ClearListener(private val controller: SearchViewController) : SearchView.OnClearListener {
        override fun onClear() {
            // The mediator passes this change to tabSelectedListener, whose range check skips
            // position 0, so it is not tracked.
            controller.viewPager?.currentItem = 0
        }
    }

    /** A touch on the results puts the keyboard away. */
    private class InterceptTouchListener(private val controller: SearchViewController) :
        FrameLayoutInterceptingTouches.OnInterceptTouchListener {
        override fun onInterceptTouch(event: MotionEvent) {
            // Only ACTION_DOWN collapses the box, so one gesture collapses it once rather than on
            // every move event.
            if (event.actionMasked == MotionEvent.ACTION_DOWN) controller.searchView?.collapse()
        }
    }

    /** Stories found put the keyboard away. */
    private fun articlesLiveDataObserver(controller: SearchViewController) = Observer<Resource<ArticlesSearchResult>> {
        // Loading and error resources leave the search box as it is.
        if (it is Resource.Success) controller.searchView?.collapse()
    }

    private fun hubsLiveDataObserver(controller: SearchViewController) = Observer<Resource<List<SearchSuggestion>>> {
        // Null data gives an empty list, which clears the suggestions.
        controller.suggestionsView?.setSuggestions(it?.data.orEmpty())
    }

    /** The results show once there is something to show; until then the suggestions do. */
    private fun isEditionsVisibleObserver(controller: SearchViewController) = Observer<Boolean> { visible ->
        controller.view?.findViewById<View>(R.id.search_results_container)?.visibility = if (visible == true) View.VISIBLE else View.GONE
        // A null value counts as false, so the results are hidden and the suggestions shown.
        controller.suggestionsView?.visibility = if (visible == true) View.GONE else View.VISIBLE
    }

    /** Leaving the search box (scrolling the results) puts the keyboard away. */
    private fun errorFlagObserver(controller: SearchViewController) = Observer<Boolean> { focused ->
        if (focused == false) controller.searchView?.collapse()
    }

    /**
     * The empty view shows only when data is true; null or false hide it.
     */
    private fun emptyObserver(controller: SearchViewController) = Observer<Resource<Boolean>> { empty ->
        controller.view?.findViewById<View>(R.id.search_empty)?.visibility = if (empty?.data == true) View.VISIBLE else View.GONE
    }

    /**
     * Any non-empty value is shown as a long toast; null and empty strings are ignored.
     */
    private fun searchQueryObserver(controller: SearchViewController) = Observer<String> { message ->
        if (!message.isNullOrEmpty()) Toast.makeText(controller.activity, message, Toast.LENGTH_LONG).show()
    }
}
