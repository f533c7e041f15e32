/*
 * Builds a category reading feed on top of FlowBlockListView: the constructor inflates a bottom
 * bar with favorite, listen, font and page-preview controls, and fills the masthead and position
 * title from dataProvider's issue. It then installs a FlowBlockAdapter whose callback toggles an
 * empty placeholder and scrolls to the issue's current page. Scrolling, TOC page picks and adapter
 * callbacks all resolve an adapter position to an Article through getArticleAt and hand it to
 * showPagePreview, which loads the page thumbnail with an animation direction. The click handlers
 * read mAdapter, which is only assigned later in init; this is harmless because the handlers run
 * only on user taps.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.filter.FilterFactory
import app.di.graph.ServiceLocator
import app.reader.articles.SmartFlowAdapter
import app.reader.articles.blocks.CompositeArticlesBlock
import app.reader.articles.model.ItemIdProvider
import app.reader.articles.blocks.PageHeaderBlock
import app.reader.articles.data.ArticleDataProvider
import app.reader.articles.dialogs.TextSizeDialog
import app.reader.articles.feed.AdapterContext
import app.reader.articles.feed.adapter.FlowBlockAdapter
import app.reader.articles.feed.toc.model.IssuePresenter
import app.reader.articles.feed.toc.popup.PagePopup
import app.reader.articles.items.ArticleCardFlowItem
import app.reader.articles.items.CompositeFlowItem
import app.reader.articles.items.FlowItem
import app.reader.articles.listener.ArticleListListener
import app.reader.model.ReadingFlow
import app.services.reachability.model.Article
import app.services.reachability.model.ArticleIssueInfo
import app.services.reachability.model.ArticlePage
import com.freerange360.mpp.ThisIsLondon.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.PdfDocumentController
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import java.util.Locale

@SuppressLint("ViewConstructor")
class TextViewFeedView(
        val dataProvider: ArticleDataProvider,
        val smartFlowView: NativeSmartFlow,
        val listener: ArticleListListener?,
        val pdfDocumentController: PdfDocumentController?,
        val textViewListener: TextViewFeedListener,
        pdf: PdfDocumentController?,
        articlePreviewLayoutManager: AdapterContext?) :
        FlowBlockListView(smartFlowView, ReadingFlow.FlowType.Category, listener, pdf, articlePreviewLayoutManager) {

    /**
     * All views below are assigned once in init and never reassigned.
     */
    private val bottomToolbar: View
    private val mastheadImage: ImageView
    private val toolbarSpinner: TextView
    private val currentPositionText: TextView
    private val categoryHeaderHolder: View
    private val collapsingToolbar: CollapsingToolbarLayout

    private val tocButton: ImageView
    private val favoriteButton: ImageView
    private val listenButton: View
    private val pagePreview: AnimatedPagePreview

    init {
        // The bar is inflated detached and then added explicitly. The local variable shadows the
        // field so the bar can be used before the field is assigned.
        val bottomToolbar = LayoutInflater.from(context).inflate(R.layout.botom_bar_tools_and_preview, this, false)
        addView(bottomToolbar)
        this.bottomToolbar = bottomToolbar

        // These ids are looked up across this view's whole hierarchy, so they must already be
        // present when init runs.
        mastheadImage = findViewById(R.id.toolbar_spinner_masthead)
        toolbarSpinner = findViewById(R.id.toolbar_spinner)
        currentPositionText = findViewById(R.id.title_current_position)
        categoryHeaderHolder = findViewById(R.id.category_header_holder)
        collapsingToolbar = findViewById(R.id.article_flow_collapsing_toolbar_layout)

        tocButton = findViewById(R.id.toolbar_menu_toc)
        // Before opening the page popup, the issue is moved to the nearest page header at or above
        // the first visible row. For example, with data [Header p1, card, card, Header p3] and fvp
        // = 2, the first three items give header p1, so the handler calls goToPage(1).
        tocButton.setOnClickListener {
            val issue = dataProvider.issue
            val context = ContextThemeWrapper(it.context, R.style.Theme_Pressreader)

            val fvp = mLayoutManager.findFirstVisibleItemPosition()
            // findFirstVisibleItemPosition returns -1 when nothing is laid out; this guard also
            // rejects a stale position beyond the data.
            if ((fvp >= 0) && (fvp < mAdapter.itemCount)) {
                val leftPageNum = mAdapter.data.asSequence()
                        .take(fvp + 1)
                        .map { it.content }
                        .lastOrNull { it is PageHeaderBlock }
                        ?.run { this as PageHeaderBlock }
                        ?.pageNumber
                leftPageNum?.run {
                    issue.goToPage(leftPageNum)
                }
            }

            // The local class captures issue and this view, so a page chosen in the popup updates
            // the same issue object.
            class Listener : PagePopup.PageSelectionListener {
                override fun onPageSelected(page: ArticlePage) {
                    issue.currentPage = page.number

                    // Finds the header row for the chosen page. If no header matches, the result
                    // is -1, and getArticleAt then returns null, so no preview is shown.
                    val pageListPosition = mAdapter.data.indexOfFirst {
                        val content:ItemIdProvider? = it.content
                        if (content !is PageHeaderBlock) return@indexOfFirst false

                        content.pageNumber == page.number
                    }
                    (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(pageListPosition, 0)
                    // A direction of 0 makes showPagePreview load the thumbnail without animation.
                    showPagePreview(0, getArticleAt(pageListPosition) ?: return)
                }
            }

            val popup = PagePopup(context, Listener())
            if (FilterFactory.useDropdownAnimation()) {
                popup.setAnimationStyle(R.style.DropdownPopupAnimation)
            }
            popup.showAsDropDown(it)
            // The popup is bound to the issue only after it is shown.
            popup.bind(IssuePresenter(issue))
        }
        // The icon starts from the catalog's stored flag. FavoriteClickListener toggles that same
        // Newspaper instance, so the icon and the flag stay in step.
        val favoriteButton: ImageView = bottomToolbar.findViewById(R.id.tools_favorite)
        val newspaper = ServiceLocator.getInstance().newspaperCatalog.getNewspaper(dataProvider.issueLayout.myLibraryItem.cid)
        favoriteButton.setImageResource(if (newspaper.isFavorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty_white)
        favoriteButton.setOnClickListener(FavoriteClickListener(favoriteButton, newspaper))
        this.favoriteButton = favoriteButton

        listenButton = bottomToolbar.findViewById(R.id.tools_listen)
        listenButton.setOnClickListener {
            onListenClicked()
        }

        pagePreview = bottomToolbar.findViewById(R.id.page_preview)
        pagePreview.setPdfDocumentController(pdfDocumentController)
        // Opens the first visible article in the article view and removes this feed from the flow.
        // This handler requires textViewListener to be a SmartFlowAdapter; otherwise the cast
        // throws.
        pagePreview.setOnClickListener {
            val position = (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            val article = getArticleAt(position)
            article?.run {
                val flowAdapter = textViewListener as SmartFlowAdapter
                flowAdapter.flow.showArticle(this, false, false)
                flowAdapter.flow.removeView(flowAdapter.flow.textViewFeed)
            }
        }

        setupToolbar()
        mSearchView.visibility = GONE
        categoryHeaderHolder.visibility = VISIBLE
        tocButton.visibility = VISIBLE
        mMenuNav.visibility = GONE
        // The listen control is shown only when isListenAvailable reports true.
        listenButton.visibility = if (isListenAvailable()) VISIBLE else GONE

        // The favorite button is shown only when the feature flag is on and no service reports
        // itself as registered.
        favoriteButton.visibility = if ((ServiceLocator.getInstance().appConfiguration.featureFlags.isFavouriteEnabled) && ServiceLocator.getInstance().serviceManager.getServices().none { it.isRegistered() })
            View.VISIBLE
        else
            View.GONE

        findViewById<View>(R.id.toolbar_extender).visibility = GONE

        val myLibraryItem = dataProvider.issueLayout.myLibraryItem
        // If a white masthead image exists on disk, it replaces the text title; otherwise the
        // library item's title is shown in the spinner.
        if (myLibraryItem.whiteMastHeadFile.exists()) {
            val file = dataProvider.issueLayout.myLibraryItem.whiteMastHeadFile
            mastheadImage.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
            mastheadImage.visibility = VISIBLE
            toolbarSpinner.visibility = GONE
        } else {
            mastheadImage.visibility = GONE
            toolbarSpinner.text = dataProvider.issueLayout.myLibraryItem.title
            toolbarSpinner.visibility = VISIBLE
        }
        val issue = dataProvider.issue
        val formatedDate = issue.formatDate(resources.getString(R.string.date_format_1), Locale.getDefault())
        val layout = issue.layout
        if ( layout != null) {
            // pages is indexed from zero while currentPage starts at 1, so currentPage 3 reads
            // pages[2]. The title becomes the formatted date, a middle dot, then the page text
            // built from the page number and the issue name.
            val page = layout.pages[issue.currentPage - 1]
            val pageFormat = context.getString(R.string.title_page)
            val issueDate = String.format("%s · %s", formatedDate,
                    pageFormat.format(page.number, issue.issueName()))
            currentPositionText.text = issueDate
        } else {
            currentPositionText.text = formatedDate
        }
        currentPositionText.visibility = VISIBLE

        bottomToolbar.findViewById<View>(R.id.tools_font).setOnClickListener { TextSizeDialog(context).show() }

        // Clearing both scrims stops the collapsing toolbar from painting a colour when it
        // collapses.
        collapsingToolbar.contentScrim = null
        collapsingToolbar.statusBarScrim = null

        mAdapter = FlowBlockAdapter(
                dataProvider,
                mFlowType,
                mListener,
                mPdfProvider,
                mPreviewLayoutManager,
                true
        ) {
            // the placeholder replaces the list when every item has view type 12 or 6
            val showEmptyPlaceholder = (0 until mAdapter.itemCount)
                    .map { mAdapter.getItemViewType(it) }
                    .all { it == 12 || it == PageHeaderBlock.TYPE }
            findViewById<TextView>(R.id.empty_data_placeholder).run {
                setText(R.string.newsfeed_recommended_card_halfempty)
                visibility = if (showEmptyPlaceholder) View.VISIBLE else View.GONE
            }

            // The list and the placeholder are always shown in opposite states.
            mRecyclerView.visibility = if (showEmptyPlaceholder) View.GONE else View.VISIBLE

            // The view scrolls to the first loaded article on the issue's current page and shows
            // its preview without animation. If no such article is loaded, the scroll position is
            // left unchanged.
            dataProvider.loadedArticles.firstOrNull { it.page.number == dataProvider.issue.currentPage }
                    ?.let { article ->
                        val corrPosition = mAdapter.positionOf(article)
                        (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(corrPosition, 0)
                        showPagePreview(0, article)
                    }
        }

        mRecyclerView.adapter = mAdapter

        // The sign of newPosition - lastPosition sets the preview's animation direction. For
        // example, moving from row 2 to row 5 gives 3, which animates forward; moving from 5 to 2
        // gives -3, which animates backward.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var lastPosition: Int = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
                val newPosition = layoutManager.findFirstVisibleItemPosition()
                // When the row has no article, the method returns before lastPosition is updated,
                // so the next delta is still measured from the last row that had an article.
                val article = getArticleAt(newPosition) ?: return
                if (lastPosition != newPosition) {
                    showPagePreview(newPosition - lastPosition, article)
                    lastPosition = newPosition
                }
            }
        })


        // Only the bottom padding is replaced, with a dimension resource; the other three sides
        // keep their current values.
        mRecyclerView.setPadding(
                mRecyclerView.paddingLeft,
                mRecyclerView.paddingTop,
                mRecyclerView.paddingRight,
                context.resources.getDimensionPixelOffset(R.dimen.text_view_feed_padding_bottom)
        )
    }

    /**
     * Direction 0 loads the thumbnail without animation, a positive value animates forward and a
     * negative value animates backward. The method does nothing when the article has no issue. If
     * no service matches the issue's service name, the preview receives null in place of a page
     * image.
     */
    fun showPagePreview(direction: Int, article: Article) {
        val issue: ArticleIssueInfo = article.issue  ?: return
        val isIdle = direction == 0
        val isForward = direction > 0
        val service = ServiceLocator.getInstance().serviceManager.getService(article.issue?.myLibraryItem?.serviceName)
        val page = article.page
        pagePreview.load(article, service?.let { issue.getPagePreview(it, page.number) }, isForward, !isIdle)
    }

    /**
     * Returns null for any position outside the data. A page header resolves to the item after it,
     * so a run of headers is walked forward, and a header in the last row yields null. A composite
     * block yields its first article.
     */
    fun getArticleAt(position: Int): Article? {
        if ((mAdapter.data.size <= position) || position < 0) {return null}
        val fip = mAdapter.data[position]
        return when(fip) {
            is ArticleCardFlowItem -> (fip.content as ArticleCardView).article
            is CompositeFlowItem -> (fip.content as CompositeArticlesBlock).articles.first().article
            is FlowItem -> {
                when(fip.content) {
                    is PageHeaderBlock -> getArticleAt(position + 1)
                    is ArticleCardView -> (fip.content as ArticleCardView).article
                    else -> null
                }
            }
            else -> null
        }
    }

    /**
     * Layout the base class uses for this feed's toolbar.
     */
    override fun getToolbarViewId(): Int {
        return R.layout.text_view_feed_toolbar
    }

    /**
     * Marker type with no members.
     */
    interface TextViewFeedListener

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
