/*
 * Builds one page view per tab for a RecyclerView-based pager, and every page is tied to the
 * shared HomeViewModel. The tab's ordinal serves as the view type. Each page is built once per
 * holder and then fills itself. The article pages bind to the view model. The titles and interests
 * pages observe its LiveData under the given lifecycle owner and ask it for more rows near the end
 * of their lists. Binding by position therefore has nothing to do.
 */
package app.search.pager

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.feed.HomeViewModel
import app.services.reachability.Resource
import app.services.search.interests.Interest
import com.app.android.core.main.MainActivity
import com.bluelinelabs.conductor.Router
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.utils.RecyclerViewUtils
import com.evsanor.pressreader.android.publications.adapter.BitmapCallbackTarget
import com.evsanor.pressreader.android.publications.adapter.InterestsAdapter
import com.evsanor.pressreader.android.publications.interests.InterestItemBinder
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.freerange360.mpp.ThisIsLondon.R

/**
 * The pages of the search screen: the top results (titles, interests and stories together), the
 * stories, the titles and, when widget is set, the interests. The screen passes settings,
 * notifications and premium as well; they change no page.
 */
class SearchPagerAdapter(
    private val activity: MainActivity,
    router: Router,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: HomeViewModel,
    private val listener: SearchPagerListener,
    settings: Boolean,
    notifications: Boolean,
    premium: Boolean,
    widget: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each tab's ordinal is its view type, so reordering the constants changes the view types but
     * not which page a tab shows.
     */
    enum class SearchTab(@StringRes val title: Int) {
        ARTICLES(R.string.search_tab_stories),
        HUBS(R.string.search_tab_publications),
        TOPICS(R.string.search_tab_interests),
        NEWSPAPERS(R.string.search_tab_top)
    }

    /**
     * Sets the pager's order: top results, stories, titles, then interests only when widget is
     * set. With widget false there are three pages, at positions 0 to 2.
     */
    val tabs: Collection<SearchTab> =
        listOfNotNull(SearchTab.NEWSPAPERS, SearchTab.ARTICLES, SearchTab.HUBS, SearchTab.TOPICS.takeIf { widget })

    override fun getItemCount(): Int = tabs.size

    /**
     * Each tab gets its own view type, so RecyclerView never reuses one tab's page for another.
     * onCreateViewHolder maps the ordinal back to the tab through values().
     */
    override fun getItemViewType(position: Int): Int = tabs.elementAt(position).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val page = when (SearchTab.values()[viewType]) {
            // The top tab and the stories tab get the same kind of page; only showingAllResults
            // differs.
            SearchTab.NEWSPAPERS -> articlesPage(true)
            SearchTab.ARTICLES -> articlesPage(false)
            SearchTab.HUBS -> publicationsPage()
            SearchTab.TOPICS -> interestsPage()
        }
        page.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return object : RecyclerView.ViewHolder(page) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    private fun articlesPage(allResults: Boolean) = SearchResultsArticlesView(activity).apply {
        showingAllResults = allResults
        bindViewModel(lifecycleOwner, viewModel, listener)
    }

    /** The titles found, with a loader row while the next page loads; near the end it asks for more. */
    private fun publicationsPage(): View {
        val page = PublicationsSectionView(activity, null)
        viewModel.publicationsSearchResult.observe(lifecycleOwner) { resource ->
            val items: List<HubItemView<*>> = resource.data?.newspapers?.data.orEmpty()
                .map { HubItemView.Publication(HubItem.Newspaper(it, displayDate = true)) } +
                listOfNotNull(HubItemView.Loader().takeIf { resource is Resource.Loading && resource.data != null })
            page.setPublications(items, viewModel.getCountry(), page.recyclerState)
        }
        page.itemsRecycler.addOnScrollListener(loadMoreListener { viewModel.loadMorePublications() })
        return page
    }

    private fun interestsPage(): View {
        val binder = InterestItemBinder()
        binder.listener = object : InterestItemBinder.Listener {
            override fun onInterestClick(interest: Interest) = viewModel.addFavorite(interest)

            override fun loadImage(url: String, size: Int, callback: (Bitmap) -> Unit) {
                // Glide.with(activity) ties the image request to the activity's lifecycle, and the
                // bitmap reaches callback through the target.
                Glide.with(activity).asBitmap().load(url).into(BitmapCallbackTarget(callback, size, size, size))
            }
        }
        val adapter = InterestsAdapter(binder, false)
        val page = RecyclerView(activity)
        page.layoutManager = LinearLayoutManager(activity)
        page.adapter = adapter
        viewModel.getInterests().observe(lifecycleOwner) { resource ->
            if (resource is Resource.Success) adapter.submitItems(resource.data.orEmpty(), false, false) {}
        }
        page.addOnScrollListener(loadMoreListener { viewModel.loadMoreInterests() })
        return page
    }

    private fun loadMoreListener(loadMore: () -> Unit) = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val remaining = RecyclerViewUtils.remainingItems(recyclerView)
            // Runs on every scroll event, so each event calls loadMore again while 0 to 4 rows
            // remain. Five or more rows left, or a negative count, does nothing.
            if (remaining in 0 until 5) loadMore()
        }
    }
}
