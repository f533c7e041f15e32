/*
 * Shows article search results in a RecyclerView inside a FrameLayout and routes the callbacks
 * raised by its items to navigation, a reading flow or the search pager tabs. bindViewModel must
 * run before the list shows anything. It builds the adapter, layout manager, listeners, LiveData
 * observers and ArticleNavigator, and keeps the view model, lifecycle owner and pager listener
 * only as weak references. onDetachedFromWindow saves each child holder's state and the layout
 * manager's scroll state into the view model's savedState, under a key that depends on
 * showingAllResults. It then runs the onClear closure that the last bind left behind.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.os.Parcelable
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.android.core.catalog.filters.FilterFactory
import app.services.reachability.Resource
import app.services.reachability.model.Article
import com.app.android.core.data.articles.TopImage
import app.catalog.model.Category
import com.app.android.core.data.translation.models.Translation
import com.app.android.core.extensions.ViewExtensions
import com.app.android.core.main.MainActivity
import com.app.android.core.main.NavigationController
import com.app.android.core.opinion.Opinion
import app.reader.articles.ArticleFlowDialog
import app.reader.articles.ArticleNavigator
import app.reader.articles.feed.AdapterContext
import com.app.android.core.reading.flow.callbacks.ArticlesViewCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.viewholders.BlockViewHolder
import app.reader.articles.model.ItemIdProvider
import com.app.android.core.reading.flow.items.ItemTypes
import com.app.android.core.reading.flow.model.ArticleComment
import app.reader.articles.pages.PageSet
import com.app.android.core.search.pager.ArticleClickHandler
import app.search.pager.SearchPagerAdapter
import app.search.pager.SearchPagerListener
import com.app.android.core.search.view.ItemsObserver
import com.app.android.core.search.view.NavigatorListener
import app.home.feed.HomeViewModel
import app.di.graph.ServiceLocator
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.bluelinelabs.conductor.Router
import java.lang.ref.WeakReference
import java.util.Date

/**
 * The frame and the layout inflated into it both wrap the activity in the same dark theme, so the
 * children take that theme's attributes rather than the activity's own.
 */
class SearchResultsArticlesView @JvmOverloads constructor(val activity: MainActivity) : FrameLayout(ContextThemeWrapper(activity as Context, R.style.Theme_Pressreader_DarkHomefeed)), ArticlesViewCallbacks {

    companion object {
        /**
         * Used as the adapter position that refreshCallback scrolls to, which is the top of the
         * list.
         */
        const val DEFAULT_FLAG = 0
    }

    private lateinit var itemsRecycler: RecyclerView
    private var adapter: SearchResultsArticlesAdapter? = null

    /**
     * Selects the adapter mode, the LiveData that drives the loading status and the savedState
     * key. bindViewModel reads it once, but onClear and onDetachedFromWindow read it again later,
     * so it should not change between a bind and the next detach.
     */
    var showingAllResults = false

    private lateinit var loadingStatusView : SearchResultsAllStatusView
    /**
     * Null until bindViewModel sets it; onDetachedFromWindow runs it once and then sets it back to
     * null.
     */
    var onClear: (() -> Unit)? = null
    /**
     * A weak reference does not keep the view model reachable, so every use goes through get() and
     * does nothing once it returns null.
     */
    private var viewModelRef = WeakReference<HomeViewModel>(null)
    private var lifecycleOwnerRef  =  WeakReference<LifecycleOwner>(null)
    private var seeAllListenerRef = WeakReference<SearchPagerListener>(null)

    /**
     * Replaced on each bind and null before the first one, so the post, inline and page set
     * callbacks do nothing until bindViewModel has run.
     */
    var articlesPresenter: ArticleNavigator? = null
    // The scroll listener of the last bind, taken off the list when the view is bound again.
    private var boundScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * When null, share and interest actions fall back to activity.router, and category search
     * falls back to NavigationController.routerFor(context).
     */
    var currentRouter: Router? = null

    /**
     * Inflating with this frame as the root attaches the layout to the frame, so findViewById
     * searches the inflated children.
     */
    init {
        val articlesView = LayoutInflater.from(ContextThemeWrapper(context, R.style.Theme_Pressreader_DarkHomefeed))
                .inflate(R.layout.search_results_articles_view, this)
        articlesView?.run {
            loadingStatusView = findViewById(R.id.search_results_articles_loading_status_view)
            itemsRecycler = findViewById(R.id.search_results_articles_items_view)
        }

        clipToPadding = false
    }

    /**
     * For example, showingAllResults true gives "articlesTabtrue", so the full list and the
     * preview list keep separate scroll states.
     */
    private fun getViewStateKey(): String = "articlesTab" + showingAllResults

    override fun shareArticle(article: Article?) {
        ServiceLocator.getInstance().navigationController.shareArticle(currentRouter ?: activity.router, article)
    }

    /**
     * The click handler gets the same weak references this view holds. The completion lambda
     * refreshes the adapter item at position headerCount. After that, the search session records
     * the opening together with the results mode it came from.
     */
    fun openArticle(article: Article?, topImage: TopImage?, translation: Translation?) {
        ServiceLocator.getInstance().navigationController.openArticle(activity.mainRouter, article, topImage, ArticleClickHandler(ServiceLocator.getInstance(), lifecycleOwnerRef, viewModelRef), null, translation) {
            adapter?.notifyItemChanged(adapter!!.headerCount)
        }
        ServiceLocator.getInstance().searchSession.articleOpened(showingAllResults)
    }

    /**
     * The new flow is stored as the navigator's pendingFlow before openPost runs. The cast
     * requires createFlow to return an ArticleFlowDialog and throws otherwise.
     */
    override fun openArticleAtPost(article: Article?, initialPost: String?) {
        articlesPresenter?.let {
            val flowDialog = it.createFlow(article, null)
            it.pendingFlow = flowDialog
            (flowDialog as ArticleFlowDialog).openPost(article, initialPost)
        }
    }

    /**
     * Sorted by rate. For a filter with no query and empty category and country lists,
     * automaticSearch is false, so the fourth argument is true.
     */
    override fun searchByCategory(category: Category) {
        val filter = FilterFactory.createFilter(category, NewspaperFilter.Sort.Rate)
        val automaticSearch = filter.query != null
                || !filter.categories.isEmpty() || !filter.countries.isEmpty()
        ServiceLocator.getInstance().navigationController.search(currentRouter
                ?: NavigationController.routerFor(context), filter, automaticSearch, !automaticSearch)
    }

    override fun openSearchHome() {
        ServiceLocator.getInstance().navigationController.openSearch(activity.mainRouter, false, false, null)
    }

    override fun openArticleWithImage(article: Article?, topImage: TopImage?) {
        openArticle(article, topImage, null)
    }

    /**
     * This differs from showArticleActions only in the last flag it passes to openArticleFromView.
     */
    override fun openArticleInline(article: Article?, anchor: View?) {
        articlesPresenter?.let {
            it.openArticleFromView(article, 0, 0, anchor, false, true)
        }
    }

    override fun showArticleActions(article: Article?, anchor: View?) {
        articlesPresenter?.let {
            it.openArticleFromView(article, 0, 0, anchor, false, false)
        }
    }

    override fun openPageSet(pageSet: PageSet?, anchor: View?) {
        articlesPresenter?.let {
            it.openFlowFromRecord(pageSet, anchor, 0, 0)
        }
    }

    override fun handleHomeFeedSection(section: HomeFeedSection?) {
        when (section?.type) {
            7 -> {
                val propDate = section.id.split("_".toRegex())
                val service = ServiceLocator.getInstance()
                service.settings.dateFormat!!
                propDate[1].toLong()
                ArrayList<Any>()
                ArrayList<Any>()
                ArrayList<Any>()
            }
            // Type 6 sections go to addInterests. A null section, or a type that has no branch
            // here, is ignored.
            6 -> {
                ServiceLocator.getInstance().navigationController
                        .addInterests(currentRouter ?: activity.router, section)
            }
        }
    }

    override fun setLastArticleDisplayed(view: FlowBlockListView, article: Article?) {

    }

    override fun refreshArticles() {

    }

    override fun onOpinion(opinion: Opinion?) {

    }

    override fun onOpinionTrend(profile: String?) {

    }

    override fun addInterests(onlyAddInterests: Boolean) {

    }

    override fun showArticleInfo(article: Article?) {

    }

    override fun openPublications() {

    }

    override fun openPublication(np: NewspaperInfo?, isVerticalLayout: Boolean) {

    }

    /**
     * Only these three item types move the search pager to a tab. Nothing happens if the listener
     * has been collected or bindViewModel has not run.
     */
    override fun onItemTypeClicked(id: ItemTypes.Type, v: View, category: String?, title: String?, date: Date?) {
        when(id) {
            ItemTypes.Type.BrowsePublications -> seeAllListenerRef.get()?.navigateTo(SearchPagerAdapter.SearchTab.HUBS)
            ItemTypes.Type.Interests -> seeAllListenerRef.get()?.navigateTo(SearchPagerAdapter.SearchTab.TOPICS)
            ItemTypes.Type.Articles -> seeAllListenerRef.get()?.navigateTo(SearchPagerAdapter.SearchTab.ARTICLES)
            else -> {}
        }
    }

    override fun openComment(article: Article?, comment: ArticleComment?) {

    }

    override fun onItemTypeHeld(id: ItemTypes.Type, v: View) {

    }

    override fun showCollections(collectionType: String?, collectionValues: MutableList<Collection>?, languageNp: Collection?) {

    }

    override fun onProfileSelected(profile: String?) {

    }

    override fun onRefresh() {

    }

    override fun onDismiss() {

    }

    override fun onClose() {

    }

    /**
     * Each call replaces the weak references, the adapter and the navigator, and it takes the
     * previous bind's scroll listener off the list.
     */
    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: HomeViewModel, searchPagerSeeAllListener: SearchPagerListener) {

        viewModelRef = WeakReference(viewModel)
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
        seeAllListenerRef = WeakReference(searchPagerSeeAllListener)

        val adapterContext = AdapterContext(ContextThemeWrapper(context, R.style.Theme_Pressreader_DarkHomefeed))
        adapter = SearchResultsArticlesAdapter(adapterContext, this, viewModel, lifecycleOwner, showingAllResults)

        val articlesObserver = ItemsObserver(this, itemsRecycler)
        adapter?.registerAdapterDataObserver(articlesObserver)

        val useGrid = FilterFactory.useGridLayout()
        val typedValue = TypedValue()
        context.resources.getValue(R.integer.rss_column_count, typedValue, true)
        // With the grid, the count comes from the rss_column_count integer resource; without it,
        // the count is 1. Only the spacing decoration uses this value.
        val columnCount = if (useGrid) typedValue.data else 1

        for (i in 0 until itemsRecycler.itemDecorationCount)
            itemsRecycler.removeItemDecorationAt(i)

        itemsRecycler.addItemDecoration(SpacingDecoration(columnCount))

        // The layout manager always gets the resource's span count. The lookup built from useGrid
        // decides how many spans each item takes.
        val articlesLayoutManager = GridLayoutManager(context,
                typedValue.data)

        articlesLayoutManager.spanSizeLookup = ViewExtensions.createSpanSizeLookup(useGrid, adapter!!,
                typedValue.data)

        itemsRecycler.layoutManager = articlesLayoutManager

        // Read under the same key that onDetachedFromWindow writes, so a rebind in the same mode
        // returns to the saved position.
        val articlesRecyclerViewState : Parcelable? = viewModelRef.get()?.savedState?.get(getViewStateKey())
        articlesLayoutManager.onRestoreInstanceState(articlesRecyclerViewState)

        // Any vertical movement posts showingAllResults to the view model's error flag. Calls with
        // dy 0, such as purely horizontal scrolls, post nothing.
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy != 0)
                    viewModelRef.get()
                            ?.getErrorFlag()
                            ?.postValue(showingAllResults)
            }
        }

        boundScrollListener?.let { itemsRecycler.removeOnScrollListener(it) }
        boundScrollListener = scrollListener
        itemsRecycler.addOnScrollListener(scrollListener)

        // The lambda captures this bind's listener and layout manager. The listener is off the
        // list while the position is set, and the jump to the top happens only while the layout
        // manager is attached to a window.
        adapter?.refreshCallback = {
            itemsRecycler.removeOnScrollListener(scrollListener)

            if (articlesLayoutManager.isAttachedToWindow)
                itemsRecycler.scrollToPosition(DEFAULT_FLAG)

            itemsRecycler.addOnScrollListener(scrollListener)

        }

        itemsRecycler.setAdapter(adapter)
        // After handling a non-null section, the observer resets the LiveData to null. LiveData
        // redelivers its latest value to observers, for example when the owner starts again, so
        // the reset keeps the same section from being handled twice. The null it posts is skipped
        // by the check.
        val observeHomeFeedSection = Observer<HomeFeedSection?> { section ->
            if(section != null) {
                handleHomeFeedSection(section)
                viewModelRef.get()?.getHomeFeedSection()?.setValue(null)
            }
        }
        
        viewModel.homeFeedSection.observe(lifecycleOwner, observeHomeFeedSection)

        // Null resources are ignored; any other resource updates the status view with the
        // "searching" text.
        val observerLoadingState = Observer<Resource<Boolean>?> { resource ->
            if(resource != null)
                ViewExtensions.showLoadingStatus(resource, loadingStatusView, context.resources.getString(R.string.searching))
        }


        // The observer goes on the syncing LiveData for the full results and on the downloading
        // LiveData otherwise. onClear picks the same one when it removes the observer.
        if(showingAllResults)
            viewModel.getSyncingLiveData().observe(lifecycleOwner, observerLoadingState)
        else
            viewModel.getDownloadingLiveData().observe(lifecycleOwner, observerLoadingState)

        // The status view's button asks the view model to reload the feed.
        val buttonClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                viewModelRef.get()?.reloadFeed()
            }
        }

        // The service is the one that is current at bind time. The listener wraps this view, so
        // navigator events come back into these callbacks.
        with(ArticleNavigator(context)) {
            service = ServiceLocator.getInstance().serviceManager.getCurrentService()
            listener = NavigatorListener(this@SearchResultsArticlesView)
            articlesPresenter = this
        }

        loadingStatusView.getButton().setOnClickListener(buttonClickListener)

        // Undoes this bind's LiveData work: it destroys the navigator and removes the section and
        // loading observers that were attached to lifecycleOwner.
        onClear = {
            articlesPresenter?.onDestroy()
            viewModelRef.get()?.getHomeFeedSection()?.removeObserver(observeHomeFeedSection)

            if(showingAllResults)
                viewModelRef.get()?.getSyncingLiveData()?.removeObserver(observerLoadingState)
            else
                viewModelRef.get()?.getDownloadingLiveData()?.removeObserver(observerLoadingState)

            Unit
        }

    }

    /**
     * State is saved before onClear runs, and it is saved through viewModelRef, so nothing is
     * stored if the view model has been collected.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        adapter?.let {
            for (i in 0 until itemsRecycler.childCount) {
                // Every child must hold a BlockViewHolder; the cast throws for any other holder
                // type.
                val viewHolder = itemsRecycler.getChildViewHolder(itemsRecycler.getChildAt(i))
                as BlockViewHolder<*>
                it.saveViewState(viewHolder)
            }
        }

        viewModelRef.get()?.savedState?.put(getViewStateKey(), itemsRecycler.layoutManager?.onSaveInstanceState())
        onClear?.invoke()
        // Cleared so that a second detach without a new bind runs nothing.
        onClear = null

    }

    /**
     * The id is fixed at 20 for every instance. itemId comes from Any's identity hash code, so
     * separate instances normally get different item ids.
     */
    internal class Sorting : ItemIdProvider {
        override val id: Int
            get() = 20

        override val itemId: Long
            get() = super.hashCode().toLong()

        override val text: String?
            get() = null
    }

    /**
     * Follows the same pattern as Sorting, with a fixed id of 22.
     */
    internal class LoadStories : ItemIdProvider {
        override val id: Int
            get() = 22

        override val itemId: Long
            get() = super.hashCode().toLong()

        override val text: String?
            get() = null
    }

    /**
     * Follows the same pattern as Sorting, with a fixed id of 19.
     */
    internal class Publications : ItemIdProvider {
        override val id: Int
            get() = 19

        override val itemId: Long
            get() = super.hashCode().toLong()

        override val text: String?
            get() = null
    }

    /**
     * Follows the same pattern as Sorting, with a fixed id of 21.
     */
    internal class Interests : ItemIdProvider {
        override val id: Int
            get() = 21

        override val itemId: Long
            get() = super.hashCode().toLong()

        override val text: String?
            get() = null
    }
}
