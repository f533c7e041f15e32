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

internal class SearchViewController(arguments: Bundle) : BaseFragment(arguments),
    SearchPagerListener {

    private val disposables = CompositeDisposable()
    private var searchView: SearchView? = null
    private var suggestionsView: SearchSuggestionsView? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager2? = null

    private lateinit var viewModel: HomeViewModel

    private val changeHandler = object : ControllerChangeHandler.ControllerChangeListener {
        override fun onChangeStarted(
            to: Controller?,
            from: Controller?,
            isPush: Boolean,
            container: ViewGroup,
            handler: ControllerChangeHandler
        ) {
            // Any screen change on either router collapses the search view, so it doesn't stay
            // expanded while another controller is shown.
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
                val position = tab?.position ?: -1
                // A null tab maps to -1, so this range check skips it; only positions after the
                // first are tracked.
                if (position > 0 && position < it.tabs.size) {
                    val helper = ServiceLocator.getInstance().activityHelper
                    // The index is valid for the list order of tabs, which getTabPosition also
                    // relies on through indexOf.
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
     * Null when the tab is null or no SearchPagerAdapter is attached; -1 when the adapter has no
     * such tab.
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
        // Navigation is tracked even when the tab is absent and no page switch happened.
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
        // The same listener instance is removed in onDetach, so every attach must be paired with a
        // detach to avoid duplicate callbacks.
        mainRouter?.addChangeListener(changeHandler)
        dialogRouter?.addChangeListener(changeHandler)
        ServiceLocator.getInstance().activityHelper.trackScreenOpened()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedViewState: Bundle?
    ): View {
        // Throws if the controller has no activity.
        val application = activity!!.application
        val featureFlags = ServiceLocator.getInstance().featureFlags
        // ViewModelProvider caches per viewModelStore, so the factory runs only on the first call
        // and recreated views reuse the same view model and its state.
        viewModel = ViewModelProvider(
            viewModelStore,
            object : ViewModelProvider.AndroidViewModelFactory(application) {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    val searchRepository =
                        SearchRepository(enableGlobalSearch = featureFlags.isArticleSearchV2Enabled)
                    // The factory ignores modelClass and always builds a SearchViewModel, so this
                    // cast is only valid for the SearchViewModel request below.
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

        viewPager?.let { viewPager ->
            tabLayout?.let { tabLayout ->

                val adapter = SearchPagerAdapter(
                    activityAsMain!!,
                    router,
                    viewLifecycleOwner,
                    viewModel,
                    this,
                    settings = true,
                    notifications = true,
                    premium = true,
                    widget = viewModel.isRefreshing
                )

                // Keeps every tab's page alive, so switching tabs doesn't rebuild their lists.
                viewPager.offscreenPageLimit = adapter.tabs.size
                viewPager.adapter = adapter

                val position = getTabPosition(viewModel.filterState.value)
                // Index 0 is already the default page, so only later tabs need restoring.
                if (position != null && position > 0 && position < adapter.itemCount) {
                    viewPager.currentItem = position
                }
                // Registered after the restored position is set, so that initial jump isn't
                // reported to PageChangeListener.
                viewPager.registerOnPageChangeCallback(
                    PageChangeListener(
                        adapter,
                        viewPager,
                        this@SearchViewController
                    )
                )

                val strategy = TabConfigurator(adapter)
                // TabLayoutMediator requires the ViewPager2 adapter to be set before attach,
                // otherwise it throws.
                TabLayoutMediator(tabLayout, viewPager, strategy).attach()
                // Added after the mediator has created the tabs, and removed temporarily in
                // navigateTo.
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

        searchView = view.findViewById<SearchView?>(R.id.search_search)?.apply {
            if (viewModel.isRefreshing) {
                setHint(R.string.publications_stories_interests)
            } else {
                setHint(R.string.publications_stories)
            }
            setText(viewModel.country)
            // Swaps the magnifier icon for a back arrow, matching the forced back icon below.
            findViewById<ImageView?>(com.facebook.login.R.id.search_mag_icon)?.let {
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

        // Only one of the two result streams is observed, chosen once when the view is created.
        if (viewModel.hasNextPage) {
            viewModel.articlesLiveData.observe(
                viewLifecycleOwner,
                articlesLiveDataObserver(this@SearchViewController)
            )
        } else {
            viewModel.hubItemsLiveData.observe(
                viewLifecycleOwner,
                hubsLiveDataObserver(this@SearchViewController)
            )
        }

        viewModel.isEditionsVisible.observe(
            viewLifecycleOwner,
            isEditionsVisibleObserver(this@SearchViewController)
        )
        viewModel.errorFlag.observe(
            viewLifecycleOwner,
            errorFlagObserver(this@SearchViewController)
        )
        viewModel.emptyLiveData.observe(
            viewLifecycleOwner,
            emptyObserver(this@SearchViewController)
        )
        viewModel.searchQuery.observe(
            viewLifecycleOwner,
            searchQueryObserver(this@SearchViewController)
        )

        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The listener holds this controller, so it is cleared before the view reference is
        // dropped.
        suggestionsView?.setClickedListener(null)
        suggestionsView = null
        searchView = null
        tabLayout = null
        viewPager = null
        disposables.dispose()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        mainRouter?.removeChangeListener(changeHandler)
        dialogRouter?.removeChangeListener(changeHandler)
    }
}
