/*
 * Drives the search results list: a fixed run of leading items (publications and interests
 * carousels with their headers, or a sorting spinner) followed by article blocks built from the
 * view model's article search result. LiveData observers are registered in
 * onAttachedToRecyclerView and removed in onDetachedFromRecyclerView. As publication, interest,
 * article and loading results arrive, they add, trim and refill mData, while headerCount tracks
 * how many leading items are not articles. Custom view types create holders for the carousels, the
 * sorting spinner and a load-stories button, and other types go to the base adapter. The view
 * model and lifecycle owner are held weakly, and carousel scroll positions are kept in the view
 * model's scroll-state map across holder recycling.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.common.utils.LayoutUtils
import app.services.reachability.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.interests.model.Interest
import com.evsanor.pressreader.android.core.search.ArticlesSorting
import com.evsanor.pressreader.android.core.utils.RecyclerViewUtils
import app.di.graph.ServiceLocator
import com.evsanor.pressreader.android.publications.interests.InterestItemBinder
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.viewmodel.SearchViewModel
import com.evsanor.pressreader.android.reading.common.ArticleList
import com.evsanor.pressreader.android.reading.nativeflow.articles.ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.PdfDocumentController
import com.evsanor.pressreader.android.reading.nativeflow.articles.adapter.BaseArticlesAdapter
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.BlockView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderView
import com.evsanor.pressreader.android.reading.nativeflow.layout.ViewFlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.listener.ArticleActionListener
import com.evsanor.pressreader.android.reading.nativeflow.loader.ArticleLoader
import com.evsanor.pressreader.android.reading.nativeflow.viewholders.ArticleLayoutOptions
import com.evsanor.pressreader.android.reading.nativeflow.viewholders.BlockViewHolder
import com.evsanor.pressreader.android.reading.nativeflow.viewholders.PlaceholderViewHolder
import com.evsanor.pressreader.android.ui.ViewUtils
import java.lang.ref.WeakReference

/**
 * Builds an ArticleLoader for the service that is current at construction, and the !! throws
 * NullPointerException if there is none. showInterests defaults to the view model's answer at
 * construction time and is not re-read, so both flags fix the leading items for this adapter's
 * lifetime.
 */
class SearchResultsArticlesAdapter(articlePreviewLayoutManager: ArticlePreviewLayoutManager, listener: ArticleActionListener, viewModel: SearchViewModel, lifecycleOwner: LifecycleOwner, val showPublications: Boolean, val showInterests: Boolean = viewModel.shouldShowInterests()) : BaseArticlesAdapter(ArticleLoader(ServiceLocator.getInstance().serviceManager.getCurrentService()!!), ArticleLayoutOptions(LayoutUtils.isSingleColumn()), listener, null, articlePreviewLayoutManager, ArticleList.Mode.Search, false, { }, null) {
    // Held weakly so the adapter does not keep the owner or view model alive; every use re-reads
    // the reference and skips the work when it has been cleared.
    val lifecycleOwnerReference = WeakReference(lifecycleOwner)
    val viewModelReference = WeakReference(viewModel)

    // Feeds isLoading for loadNextPage, with a null value counting as not loading. It is only
    // registered when showPublications is set, so otherwise isLoading keeps its default of false.
    val loadingStateObserver = Observer<Boolean> { loading ->
        isLoading = loading == true
    }

    // On success the load-stories item is dropped, the stories header or sorting item is added
    // once, and the result's blocks are appended after the current contents; any other state shows
    // the load-stories item instead. Earlier article blocks are not removed here, since
    // refreshSearchItems is what drops them.
    val articlesObserver = Observer<Resource<ArticlesSearchResult>> { resource ->
        if (resource is Resource.Success) {
            removePublicationsSection()
            addSectionHeader()
            mData.addAll(buildFlowBlocks(getArticleItems()))
            notifyDataSetChanged()
        } else {
            addLoadMoreItem()
        }
    }

    // Only a successful search with no newspapers removes the publications header and carousel; a
    // null anywhere in the data chain counts as empty, and loading or error states leave the
    // section in place.
    val publicationsObserver = Observer<Resource<PublicationsSearchResult>> { resource ->
        if (resource is Resource.Success && resource.data?.newspapers?.data.isNullOrEmpty()) {
            removePublicationsCarousel()
        }
    }

    // A successful but empty or null interests list triggers removeInterestsAndPublications, which
    // only removes the interests header and carousel.
    val interestsObserver = Observer<Resource<List<Interest>>> { resource ->
        if (resource is Resource.Success && resource.data.isNullOrEmpty()) {
            removeInterestsAndPublications()
        }
    }

    // Articles are always observed, while publications, loading state and (with showInterests)
    // interests are observed only with showPublications, matching the items init creates. Each
    // registration needs both weak references alive and is skipped otherwise.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        val owner = this.lifecycleOwnerReference.get()
        if (owner != null) {
            val viewModel = this.viewModelReference.get()
            viewModel?.getArticlesLiveData()?.observe(owner, this.articlesObserver)
        }
        if (this.showPublications) {
            val owner2 = this.lifecycleOwnerReference.get()
            if (owner2 != null) {
                val viewModel2 = this.viewModelReference.get()
                viewModel2?.getPublicationsSearchLiveData()?.observe(owner2, this.publicationsObserver)
            }
            if (this.showInterests) {
                val owner3 = this.lifecycleOwnerReference.get()
                if (owner3 != null) {
                    val viewModel3 = this.viewModelReference.get()
                    viewModel3?.getInterestsLiveData()?.observe(owner3, this.interestsObserver)
                }
            }
            val owner4 = this.lifecycleOwnerReference.get()
            if (owner4 != null) {
                viewModelReference.get()?.getLoadingStateLiveData()?.observe(owner4, this.loadingStateObserver)
            }
        }
    }

    // Undoes onAttachedToRecyclerView under the same flag checks, after disposing the base
    // adapter's subscriptions and clearing its pending requests.
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        subscriptions.dispose()
        pendingRequests.clear()
        viewModelReference.get()?.getArticlesLiveData()?.removeObserver(this.articlesObserver)
        if (showPublications) {
            viewModelReference.get()?.getPublicationsSearchLiveData()?.removeObserver(this.publicationsObserver)
            if (showInterests) viewModelReference.get()?.getInterestsLiveData()?.removeObserver(this.interestsObserver)
            viewModelReference.get()?.getLoadingStateLiveData()?.removeObserver(this.loadingStateObserver)
        }
    }

    // Counts the leading non-article items. It is declared above init, so its initializer runs
    // first and init's value stands, because Kotlin runs property initializers and init blocks in
    // declaration order. Methods that add or remove header items adjust it alongside mData.
    var headerCount = 0

    // With showPublications the list starts with the publications header and its carousel, then
    // (with showInterests) the interests header and its carousel; the observers above fill them
    // and remove them when a search finds none.
    init {
        if (showPublications) {
            mData.add(ViewFlowBlock(SectionHeaderView(SectionHeaderView.Type.SEARCH_PUBLICATIONS)))
            mData.add(ViewFlowBlock(SearchResultsArticlesView.Publications()))
            if (showInterests) {
                mData.add(ViewFlowBlock(SectionHeaderView(SectionHeaderView.Type.SEARCH_INTERESTS)))
                mData.add(ViewFlowBlock(SearchResultsArticlesView.Interests()))
            }
            // Four with showInterests and two without; it stays 0 when showPublications is false.
            headerCount = mData.size
        }
    }

    // Mirrors the view model's loading state; loadNextPage does nothing while it is true.
    var isLoading: Boolean = false

    // Invoked by the load-stories button; while null, a tap does nothing.
    var refreshCallback: (() -> Unit)? = null

    // Adds the stories header (with showPublications) or the sorting item (without) unless one is
    // already present. It returns 1 when it added an item and 0 otherwise, and adds the same
    // amount to headerCount, so it can run on every article success without duplicating.
    fun addSectionHeader(): Int {
        val result = if (showPublications) {
            if (mData.any { isStoriesHeader(it) }) {
                0
            } else  {
                mData.add(ViewFlowBlock(SectionHeaderView(SectionHeaderView.Type.SEARCH_STORIES)))
                1
            }}
        else {
            if (mData.any { isSortingItem(it) }) {
                0
            } else {
                mData.add(ViewFlowBlock(SearchResultsArticlesView.Sorting()))
                1
            }
        }

        headerCount += result

        return result
    }

    // Appends the load-stories item only in publications mode, and at most once.
    fun addLoadMoreItem() {
        if (!showPublications) return
        val result = viewModelReference.get()?.getArticlesLiveData()?.value

        // The item is shown while articles load or when the loaded results belong to another query
        val showItem = result is Resource.Loading ||
            (result is Resource.Success && !matchesQuery(result.data as ArticlesSearchResult))

        if (!showItem) return

        // Position mData.size - 1 is the item just appended.
        if (mData.none { h1 -> h1?.view is SearchResultsArticlesView.LoadStories }) {
            mData.add(ViewFlowBlock(SearchResultsArticlesView.LoadStories()))
            notifyItemInserted(mData.size - 1)
        }
    }

    // True when mData holds nothing beyond the leading publication, interests and stories-header
    // items. For example, both carousels with their headers plus a stories header make five items,
    // so a size of 5 returns true. Sorting items are not counted, so without publications a lone
    // sorting item yields false.
    fun isAllResultsShown(): Boolean {
        return mData.size <= collectHeaderItems(true).size
    }

    // Builds holders for this adapter's extra item types, and any other type goes to the base
    // adapter. Types 19 and 21 must agree with the cases in saveViewState.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder<*> {
        return when (viewType) {
            -5 -> {
                val placeholder = ViewUtils.getLayoutInflater(parent)
                    .inflate(R.layout.article_placeholder, parent, false)

                val animatedIcon = placeholder
                    .findViewById<View>(R.id.article_placeholder_image)
                    .background as AnimatedVectorDrawable
                // The animation is started once when the holder is created, not on each bind.
                animatedIcon.start()

                PlaceholderViewHolder(placeholder)
            }

            19 -> {
                // One carousel view per holder; the holder itself is the LiveData observer so that
                // bind and unbind can add and remove it.
                val publicationsView = PublicationsNestedCarouselView(parent, parent.context, null)

                object : BlockViewHolder<SearchResultsArticlesView.Publications>(publicationsView),
                    Observer<Resource<PublicationsSearchResult>> {

                    override fun bind(
                        service: Service,
                        model: SearchResultsArticlesView.Publications,
                        listener: ArticleActionListener,
                        source: PdfDocumentController?,
                        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                        mode: ArticleList.Mode
                    ) {
                        val viewModel = viewModelReference.get()
                        val owner = lifecycleOwnerReference.get()
                        if (viewModel != null && owner != null) {
                            // LiveData ignores a repeated observe with the same observer and
                            // owner, so rebinding does not register twice.
                            viewModel.getPublicationsSearchLiveData().observe(owner, this)
                        }
                    }

                    override fun unbind() {
                        viewModelReference.get()?.getPublicationsSearchLiveData()?.removeObserver(this)
                    }

                    // Only successful results are applied; a null newspaper list becomes an empty
                    // carousel.
                    override fun onChanged(value: Resource<PublicationsSearchResult>?) {
                        if (value !is Resource.Success) return

                        val result = value.data?.newspapers?.data ?: emptyList()

                        val publicationsList = arrayListOf<HubItemView<*>>()

                        result.forEach { newspaper ->
                            publicationsList.add(HubItemView.Publication(HubItem.Newspaper(newspaper, true)))
                        }

                        val adapter = publicationsView.itemsRecycler.adapter
                        val query = viewModelReference.get()?.getPublicationsQuery() ?: ""

                        // A new adapter is set when none exists or its query differs from the view
                        // model's publications query (empty if unavailable), restoring the saved
                        // carousel position; for the same query the existing adapter just receives
                        // the new items. For example, a change from query a to ab rebuilds, while
                        // a fresh result for ab updates in place.
                        if (adapter !is PublicationsAdapter || adapter.searchQuery != query) {
                            val scrollState = viewModelReference.get()
                                ?.getScrollStates()
                                ?.get("publicationsCarousel")

                            publicationsView.setPublications(publicationsList, query, scrollState)
                        } else {
                            adapter.updateItems(publicationsList)
                        }
                    }
                }
            }
            20 -> {
                val sortingContainer = ViewUtils.getLayoutInflater(parent).inflate(R.layout.sorting_item_for_articles,
                    parent, false)

                object : BlockViewHolder<SearchResultsArticlesView.Sorting>(sortingContainer) {
                    override fun bind(service: Service, model: SearchResultsArticlesView.Sorting, listener: ArticleActionListener,
                                      source: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                                      mode: ArticleList.Mode) {

                        // Without a view model the spinner keeps whatever it was last bound with.
                        val controller = viewModelReference.get() ?: return
                        val containerView = this.itemView
                        val sorting = controller.getArticlesSorting()
                        // ArrayAdapter shows each option's toString, which SortingOption returns
                        // as its description.
                        val items = listOf(SortingOption(ArticlesSorting.Relevance,
                            sortingContainer.context.getString(R.string.most_relevant)),
                            SortingOption(ArticlesSorting.Date, sortingContainer.context.getString(R.string.most_recently_published)))
                        var currentIndex = items.indexOfFirst { it.sorting == sorting }
                        // A sorting that is not in the list falls back to the first option.
                        if (currentIndex < 0) currentIndex = 0

                        val spinnerAdapter = ArrayAdapter(containerView.context,
                            R.layout.sorting_spinner_item,
                            items).apply {
                            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        }

                        val spinner = containerView.findViewById<Spinner>(R.id.publications_sorting_spinner)
                        spinner.adapter = spinnerAdapter
                        // Spinner reports the initial selection to its listener during layout; the
                        // position check below ignores that report, so binding does not re-request
                        // the current sorting.
                        spinner.setSelection(currentIndex, false)
                        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parentView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                // Example: a current sorting of Date gives index 1, so the initial
                                // report of position 1 is ignored and choosing 0 sends Relevance
                                // to the view model; currentIndex then tracks the new choice.
                                if (position == currentIndex) return
                                currentIndex = position
                                spinnerAdapter.getItem(position)?.let { option ->
                                    viewModelReference.get()?.setArticlesSorting(option.sorting)
                                }
                            }

                            override fun onNothingSelected(parentView: AdapterView<*>?) {
                            }
                        }
                    }

                    override fun unbind() {
                    }
                }
            }
            21 -> {
                val container = LayoutInflater.from(parent.context).inflate(R.layout.viewpager2_nested_interests, parent, false)
                val carouselRecyclerView = container.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                // The interests carousel scrolls horizontally inside the vertical results list.
                carouselRecyclerView.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)

                val rAdapter = InterestItemBinder()
                rAdapter.listener = object : InterestItemBinder.Listener {
                    // Selecting an interest also records in settings that interests have been
                    // used.
                    override fun onInterestClick(interest: Interest) {
                        viewModelReference.get()?.selectInterest(interest)
                        ServiceLocator.getInstance().settings.setInterestsUsed(true)
                    }

                    override fun loadImage(url: String, size: Int, callback: (Bitmap) -> Unit) {
                        // The target asks Glide for width size and height Int.MIN_VALUE, the value
                        // of Glide's Target.SIZE_ORIGINAL; the bitmap reaches the binder's
                        // callback when ready.
                        Glide
                            .with(parent.context)
                            .asBitmap()
                            .load(url)
                            .into(BitmapCallbackTarget(callback, size, size, Int.MIN_VALUE))
                    }
                }
                val adapter = InterestsAdapter(rAdapter, true)
                carouselRecyclerView.adapter = adapter
                container.isNestedScrollingEnabled = false

                carouselRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Each scroll callback for which remainingItems reports 0 to 19 asks the
                        // view model for more interests; negative values are ignored.
                        val index = RecyclerViewUtils.remainingItems(recyclerView)
                        if (index < 0) {
                            return
                        }
                        if (index < 20){
                            viewModelReference.get()?.loadMoreInterests()
                        }
                    }
                })

                object : BlockViewHolder<SearchResultsArticlesView.Interests>(container),
                    Observer<Resource<List<Interest>>> {

                    override fun bind(service: Service, model: SearchResultsArticlesView.Interests, listener: ArticleActionListener,
                                      source: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                                      mode: ArticleList.Mode) {
                        val vm = viewModelReference.get()
                        val owner = lifecycleOwnerReference.get()
                        if (vm != null && owner != null) {
                            vm.getInterestsLiveData().observe(owner, this)
                        }
                        // Restores the position saved by saveViewState under a key ending in
                        // showPublications, e.g. interestsCarouseltrue, so adapters with and
                        // without publications keep separate positions.
                        carouselRecyclerView.layoutManager?.let { layoutManager ->
                            val scrollState = vm?.getScrollStates()
                                ?.get("interestsCarousel" + showPublications.toString())
                            layoutManager.onRestoreInstanceState(scrollState)
                        }

                    }

                    override fun onChanged(value: Resource<List<Interest>>?) {
                        if (value is Resource.Success) {
                            val result = value.data ?: emptyList()
                            // A null list is submitted as an empty one.
                            adapter.submitItems(result, false, false) { }
                        }
                    }

                    override fun unbind() {
                        viewModelReference.get()?.getInterestsLiveData()?.removeObserver(this)
                    }

                }
            }
            22 -> {
                val view = ViewUtils.getLayoutInflater(parent).inflate(R.layout.search_load_stories, parent, false)

                object : BlockViewHolder<SearchResultsArticlesView.LoadStories>(view) {
                    override fun bind(service: Service, model: SearchResultsArticlesView.LoadStories, listener: ArticleActionListener,
                                      source: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                                      mode: ArticleList.Mode) {
                        val loadButton = itemView.findViewById<TextView>(R.id.load_stories)
                        // Each bind replaces the click listener, which calls whatever
                        // refreshCallback holds at tap time.
                        loadButton.setOnClickListener {
                            refreshCallback?.invoke()
                        }
                    }

                    override fun unbind() {
                    }
                }
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    // Uses the view model's getCountry value as the query (empty when unavailable) and its search
    // tokens to convert the article blocks, then applies this adapter's column spans.
    fun buildFlowBlocks(list: List<BlockView>): List<ViewFlowBlock> {
        val query = viewModelReference.get()?.getCountry() ?: ""

        val filteredResults= convertToViewFlowBlocks(list, query,
            viewModelReference.get()?.getSearchTokens())

        return prepareBlocks(filteredResults)
    }

    // In single-column layouts every block gets span 1; otherwise every block spans 2 and article
    // cards get a display filter that accepts everything. The blocks are changed in place and the
    // same list is returned.
    override fun prepareBlocks(result: List<ViewFlowBlock>): List<ViewFlowBlock> {
        return if (LayoutUtils.isSingleColumn()) {
            for (item in result) {
                item.setColumnSpan(1)
            }
            result
        } else {
            for (item in result) {
                (item.view as? ArticleCardView)?.displayFilter = { true }
                item.setColumnSpan(2)
            }
            result
        }
    }

    // Drops article content while keeping leading items. With showPublications it keeps the
    // publication and interests pairs, plus the stories header only when removeAll is true;
    // without publications, removeAll keeps only sorting items and false clears everything.
    // Example: a publications pair, stories header and 10 articles with removeAll false keep 2
    // items, lower headerCount from 3 to 2 and report 11 items removed from position 2.
    fun refreshSearchItems(removeAll: Boolean) {
        if(showPublications) {
            val publicationsSectionItems = collectHeaderItems(removeAll)
            // The stories headers are about to be dropped, so each one leaves headerCount.
            if (!removeAll) {
                mData.forEach { h1 ->
                    if (isStoriesHeader(h1)) headerCount--
                }
            }
            // Measured before clearing; the removed range starts right after the retained items.
            val itemCount = mData.size - publicationsSectionItems.size

            mData.clear()
            mData.addAll(publicationsSectionItems)

            if (itemCount > 0) {
                    notifyItemRangeRemoved(publicationsSectionItems.size, itemCount)
                }
        } else {
            if (removeAll) {
                val sortingItems = mData.filter { h1 -> isSortingItem(h1) }.toMutableList()
                val itemCount = mData.size - sortingItems.size

                mData.clear()
                mData.addAll(sortingItems)
                if (itemCount > 0) {
                    notifyItemRangeRemoved(sortingItems.size, itemCount)
                }

            } else {
                if (mData.any { h1 -> isSortingItem(h1) }) {
                    // The sorting item goes with everything else, so it leaves headerCount, and
                    // the change is reported as a full refresh.
                    headerCount--
                }
                mData.clear()
                notifyDataSetChanged()
            }
        }
    }

    // Spinner entry pairing a sorting with its visible label.
    class SortingOption(val sorting: ArticlesSorting, val description: String) {
        override fun toString(): String {
            return description
        }
    }

    // Removes whichever of the interests header and carousel exist, keeping headerCount in step.
    fun removeInterestsAndPublications() {
        val headerPosition = mData.indexOfFirst { isInterestsHeader(it) }
        val carouselPosition = mData.indexOfFirst { isInterestsCarousel(it) }

        // When the two are adjacent, removing the higher carousel index first keeps headerPosition
        // valid and allows one range notification.
        if (headerPosition >= 0 && carouselPosition == headerPosition + 1) {
            // Remove carousel first to avoid position issues
            mData.removeAt(carouselPosition)
            mData.removeAt(headerPosition)

            headerCount -= 2
            notifyItemRangeRemoved(headerPosition, 2)
        } else {
            if (headerPosition >= 0) {
                mData.removeAt(headerPosition)
                headerCount -= 1
                notifyItemRemoved(headerPosition)
            }

            // Searched again because removing the header shifted later positions down by one.
            val carouselPos = mData.indexOfFirst { isInterestsCarousel(it) }
            if (carouselPos >= 0) {
                mData.removeAt(carouselPos)
                headerCount -= 1
                notifyItemRemoved(carouselPos)
            }
        }
    }

    // Removes only the load-stories item, if present; headerCount is untouched because that item
    // is never counted in it.
    fun removePublicationsSection() {
        val articlesIndex = mData.indexOfFirst { h ->
            h?.view is SearchResultsArticlesView.LoadStories
        }
        if (articlesIndex != -1) {
            mData.removeAt(articlesIndex)
            notifyItemRemoved(articlesIndex)
        }
    }

    // Relies on the carousel directly following the header at position 0, as init places them, and
    // removes both.
    fun removePublicationsCarousel() {
        if (hasPublicationsHeader()) {
            mData.removeAt(0)
            mData.removeAt(0)
            headerCount -= 2
            notifyItemRangeRemoved(0, 2)
        }
    }

    // Returns no items when the view model is gone, has no value or data, or holds a result for
    // another query, so stale results are not turned into blocks here.
    fun getArticleItems(): List<BlockView> {
        val result = viewModelReference.get()?.getArticlesLiveData()?.value?.data ?: return arrayListOf()
        if (!matchesQuery(result)) {
            return arrayListOf()
        }
        return result.items ?: arrayListOf()
    }

    // Walks the leading items in order: the publications pair when the first item is its header,
    // then an interests header directly followed by its carousel, then (with careForArticles) a
    // stories header at the next position. Items out of that order are not collected. Example:
    // with only the interests pair and a stories header, careForArticles true returns those three.
    fun collectHeaderItems(careForArticles: Boolean): List<ViewFlowBlock> {
        val retainedItems = arrayListOf<ViewFlowBlock>()
        var index = 0
        val hasPublications = hasPublicationsHeader()

        if (hasPublications) {
            // mData[1] is taken to exist once the publications header is first, since init places
            // its carousel there.
            retainedItems.add(mData[index])
            retainedItems.add(mData[index + 1])
            index += 2
        }

        // Two items from index onward are needed to check the interests pair.
        if (mData.size > index + 1) {
            val possibleInterestsHeader = mData.get(index)
            val possibleInterestsCarousel = mData.get(index + 1)
            if (isInterestsHeader(possibleInterestsHeader) && isInterestsCarousel(possibleInterestsCarousel)) {
                retainedItems.add(possibleInterestsHeader)
                retainedItems.add(possibleInterestsCarousel)
                index += 2
            }
        }

        if (careForArticles && mData.size > index) {
            val possibleStoriesHeader = mData.get(index)
            if (isStoriesHeader(possibleStoriesHeader)) {
                    retainedItems.add(possibleStoriesHeader)
                }
            }

            return retainedItems
    }

    // Compares the result's query with getCountry; with the view model gone the comparison is
    // against null.
    fun matchesQuery(result: ArticlesSearchResult): Boolean {
        return result.query== viewModelReference.get()?.getCountry()
    }

    // Requests the next page only when not loading and the current value is a successful result
    // with items for the current query. The base flag isLoadingNextPage is set before the request
    // starts.
    override fun loadNextPage() {
        if (isLoading) return

        val viewModel = viewModelReference.get() ?: return
        val result = viewModel.getArticlesLiveData().value

        if (result is Resource.Success) {
            val articles = result.data as ArticlesSearchResult
            if (!articles.items.isNullOrEmpty() && matchesQuery(articles)) {
                isLoadingNextPage = true
                viewModel.loadMoreArticles()
                onLoadingStarted()
            }
        }
    }

    // Each of these predicates accepts null and then returns false.
    fun isStoriesHeader(h1: ViewFlowBlock?): Boolean {
        val header = (h1?.view as? SectionHeaderView)
        return header?.type == SectionHeaderView.Type.SEARCH_STORIES
    }

    fun isSortingItem(h1: ViewFlowBlock?): Boolean {
        return h1?.view is SearchResultsArticlesView.Sorting
    }

    fun isInterestsCarousel(h1: ViewFlowBlock?): Boolean {
        return h1?.view is SearchResultsArticlesView.Interests
    }

    fun isInterestsHeader(h1: ViewFlowBlock?): Boolean {
        val header = (h1?.view as? SectionHeaderView)
        return header?.type == SectionHeaderView.Type.SEARCH_INTERESTS
    }

    // Only the first item is checked, which is where init puts the publications header.
    fun hasPublicationsHeader(): Boolean {
        val firstItem = mData.firstOrNull()
        val header = firstItem?.view as? SectionHeaderView
        return header?.type == SectionHeaderView.Type.SEARCH_PUBLICATIONS
    }

    // Saves carousel positions into the view model's scroll states under the keys read back later:
    // publicationsCarousel for type 19 when publications are applied, and interestsCarousel plus
    // showPublications for type 21 on bind. Nothing is saved when the view model or its map is
    // unavailable.
    fun saveViewState(holder: BlockViewHolder<*>) {
        when (holder.itemViewType) {
            19 -> {
                // The cast holds because type 19 holders wrap a PublicationsNestedCarouselView,
                // which is a PublicationsSectionView.
                val carousel = holder.itemView as PublicationsSectionView

                viewModelReference.get()?.let { vm ->
                    vm.getScrollStates()?.set("publicationsCarousel", carousel.recyclerState)
                }
            }
            21 -> {
                val carousel = holder.itemView.findViewById<RecyclerView>(R.id.nested_interests_carousel)
                viewModelReference.get()?.let { vm ->
                    vm.getScrollStates()?.let { states ->
                        val key = "interestsCarousel" + showPublications.toString()
                        states[key] = carousel.layoutManager?.onSaveInstanceState()
                    }
                }
            }
        }
    }

    // State is saved after the base recycle handling, each time a holder is recycled.
    override fun onViewRecycled(holder: BlockViewHolder<*>) {
        super.onViewRecycled(holder)
        saveViewState(holder)
    }
}
