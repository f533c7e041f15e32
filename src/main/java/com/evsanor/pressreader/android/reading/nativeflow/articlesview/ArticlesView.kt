/*
 * Shows one article at a time in a paging list that snaps to each page, with top and bottom
 * toolbars, previous and next buttons, an article tools block and an animated page preview. The
 * init block inflates the layout, registers observers on the view model's LiveData and builds the
 * factory that creates each page's ArticleDetailsView. loadArticles installs a fresh adapter and a
 * SnapPageListener; each page change logs navigation, feeds the reading meter and calls
 * showArticle, which rebinds the tools, preview and buttons. currentArticle, currentArticleView
 * and navigatingByButton are shared across these paths. mode, service, postTranslation and the pdf
 * controller should be set before loadArticles, because the adapter and the preview take them when
 * it runs.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articlesview

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import app.reader.articles.flow.AdvertisementObserver
import app.reader.articles.flow.ArticleToolsListener
import app.reader.articles.flow.ArticleViewBuilder
import app.reader.articles.flow.ArticlesAdapter
import app.reader.articles.flow.ArticlesObserver
import app.reader.articles.flow.ArticlesViewModel
import app.reader.articles.flow.PagePreviewClickListener
import app.reader.articles.flow.ServiceObserver
import app.reader.articles.flow.StateObserver
import app.reader.articles.flow.ads.AdvertisementFramework
import app.reader.home.HomeFeed
import app.common.config.FilterFactory
import app.services.translation.Translator
import app.di.graph.ServiceLocator
import app.services.reachability.model.Article
import app.ui.pager.SnapPageListener
import com.evsanor.pressreader.android.reading.nativeflow.PdfDocumentController
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper

class ArticlesView(context: Context, private val lifecycleOwner: LifecycleOwner, private val viewModel: ArticlesViewModel, private val advertisementFramework: AdvertisementFramework, private val forcePopupArticleDetailsView: Boolean = false) : FrameLayout(context, null) {

    /**
     * Passed to articleToolsBlock.bind each time showArticle runs.
     */
    var onlineFeed = false

    /**
     * Set by scrollToMatch and cleared after the next page change, so that change is logged as
     * "navigate" rather than "swipe". It starts true, so the first page change is logged as a
     * button navigation.
     */
    var navigatingByButton = true

    val topToolbar: Toolbar
    val bottomToolbar: View
    val articleToolsBlock: ArticleToolsBlock
    val animatedPagePreview: AnimatedPagePreview
    val articlesList: RecyclerView

    val nextItem: MenuItem
    val prevItem: MenuItem

    var currentArticle: Article? = null
    /**
     * Updated only by showArticle to the page index that was just shown.
     */
    var currentArticlePosition: Int = DEFAULT_POSITION
    var rtlLayout = false
    val builder: ArticleViewBuilder
    var currentArticleView: ArticleDetailsView? = null

    val currentView: ArticleDetailsView?
        get() = currentArticleView

    var onArticleSelectedListener: ArticleSelectedListener? = null

    interface ArticleSelectedListener {
        fun onArticleSelected(article: Article)
    }

    var listener: ArticleDetailsView.Listener? = null

    var pdfDocumentController: PdfDocumentController? = null

    var newspaperMode = false

    var explicitHashtag: String? = null

    /**
     * Does nothing until loadArticles has installed an ArticlesAdapter; the companion's
     * updateAdapterService exposes it outside the class.
     */
    private fun setAdapterService(service: Service?) {
        (articlesList.adapter as? ArticlesAdapter)?.run {
            this.service = service
        }
    }

    var service: Service? = null

    var mode = HomeFeed.Mode.TopNews

    var postTranslation: Translator.PostTranslation? = null
    /**
     * While true, page changes are ignored and updateArticles forces the adapter into standalone
     * mode.
     */
    var selectionLocked: Boolean = false

    /**
     * True for 1 through itemCount - 1; with 3 items, 0 gives false and 2 gives true. A missing
     * adapter counts as 0 items, so the result is false.
     */
    fun hasPrevious(position: Int): Boolean {
        if (position > 0 && position < (articlesList.adapter?.itemCount ?: 0)) {
            return true
        }
        return false
    }

    /**
     * True for 0 through itemCount - 2; with 3 items, 1 gives true and 2 gives false.
     */
    fun hasNext(position: Int): Boolean {
        if (position >= 0 && position < (articlesList.adapter?.itemCount ?: 0) - 1) {
            return true
        }

        return false
    }

    /**
     * Builds a new adapter centred on the given article and a snap helper whose start page is that
     * article's index in the view model's list.
     */
    fun loadArticles(article: Article) {
        currentArticle = article
        rtlLayout = article.language?.isRightToLeft() ?: false
        animatedPagePreview.setPdfDocumentController(pdfDocumentController)
        val position = with(viewModel) {
            // A null list gives position 0 and is treated as found; only a list that lacks the id
            // gives -1.
            val pos = articles.value?.indexOfFirst { it.id == article.id } ?: 0
            if (pos == -1) {
                articleMissing.value = true
            }
            pos
        }
        // An article missing from the list gets a standalone adapter and start page 0, and the
        // listener below then ignores every page change.
        val isNewArticle = position == -1
        val startPos = if (position != -1) position else 0

        articlesList.adapter = ArticlesAdapter(
            standalone = isNewArticle,
            service = service,
            article = article,
            mode = mode,
            builder = builder,
            postTranslation = postTranslation
        )
        (articlesList.layoutManager as LinearLayoutManager).reverseLayout = rtlLayout

        // Leaves the new adapter empty and applies selectionLocked to its standalone flag.
        updateArticles(emptyList())

        val snap: SnapHelper = PagerSnapHelper()
        snap.attachToRecyclerView(findViewById<RecyclerView>(R.id.articles))
        val helper = SnapPageListener(
            snap,
            startPos,
            articlesList.adapter,
            object : SnapPageListener.OnPageChangeListener {
                override fun onPageChanged(previous: Int, current: Int) {
                    if (!isNewArticle) {
                        if (!selectionLocked) {
                            currentArticle?.let { displayedArticle ->
                                if (!navigatingByButton) {
                                    // displayedArticle is still the article shown before this
                                    // change, because currentArticle is reassigned later, in
                                    // showArticle. A higher index is logged as "left" for a swipe
                                    // and "forward" for a button.
                                    viewModel.trackNavigation(
                                        "swipe",
                                        if (current > previous) "left" else "right", displayedArticle
                                    )
                                } else {
                                    viewModel.trackNavigation(
                                        "navigate",
                                        if (current > previous) "forward" else "back", displayedArticle
                                    )

                                    navigatingByButton = false
                                }
                            }

                            // Stops timing the outgoing page before currentArticleView is switched
                            // to the incoming page.
                            currentArticleView?.readingTracker?.stop()
                            // This is null if the holder for the new position is not laid out;
                            // showArticle and the selection callback then do nothing for this
                            // change.
                            currentArticleView = (articlesList.findViewHolderForAdapterPosition(current) as? ArticlesAdapter.ViewHolder)?.detailsView

                            // Falls back from id to the hash of the text as a string, then to "0",
                            // so the reading meter always gets a non-null key.
                            val currentArticleId =
                                currentArticle?.id ?: (currentArticle?.text?.hashCode()
                                        ?: 0).toString()
                            with(viewModel) {
                                readingMeter.let {
                                    if (it.isEnabled()) {
                                        it.countArticle(currentArticleId)
                                        // Only raises limitReached; what happens when the limit is
                                        // hit is left to observers of that LiveData.
                                        if (it.isLimitReached()) {
                                            limitReached.value = true
                                        }
                                    }
                                }
                            }


                            listener?.let { l ->
                                showArticle(l, previous, current, mode)
                            }

                            currentArticleView?.let {
                                it.readingTracker?.start()
                                onArticleSelectedListener?.onArticleSelected(it.article)
                            }
                        }
                    }
                }
            })

        articlesList.addOnScrollListener(helper)
    }

    /**
     * Replaces the adapter's list in place. standalone only ever moves from false to true here,
     * never back.
     */
    fun updateArticles(newArticles: List<Article>) {
        (articlesList.adapter as? ArticlesAdapter)?.run {
            articles.clear()
            articles.addAll(newArticles)
            standalone = standalone || selectionLocked
            notifyDataSetChanged()
        }
    }

    /**
     * In right-to-left layout the buttons swap checks: at position 0 of 3, prev uses hasNext and
     * is enabled, while next uses hasPrevious and is disabled.
     */
    fun updateNavigationButtons(position: Int) {
        setNavigationIconEnabled(
            prevItem,
            if (rtlLayout) hasNext(position) else hasPrevious(position)
        )
        setNavigationIconEnabled(
            nextItem,
            if (rtlLayout) hasPrevious(position) else hasNext(position)
        )
    }

    /**
     * The menu item's action view must be an ImageView, as set up in init. A disabled icon is
     * drawn at 127 out of 255 alpha, about half opacity.
     */
    fun setNavigationIconEnabled(menuItem: MenuItem, enabled: Boolean) {
        val iconView = menuItem.actionView as ImageView
        iconView.isEnabled = enabled
        val newImageAlpha =
            if (enabled)
                255
            else
                127
        iconView.imageAlpha = newImageAlpha
    }

    init {
        val layoutId = R.layout.articles_view
        // The layout must contain every id looked up below, and the menu must give both buttons an
        // ImageView action view.
        LayoutInflater.from(context).inflate(layoutId, this)

        topToolbar = findViewById(R.id.toolbar)
        bottomToolbar = findViewById(R.id.bottom_toolbar)
        articleToolsBlock = findViewById(R.id.article_tools_block)
        animatedPagePreview = findViewById(R.id.page_preview)
        articlesList = findViewById(R.id.articles)

        topToolbar.inflateMenu(R.menu.article_menu)

        val menu = topToolbar.menu

        nextItem = menu.findItem(R.id.toolbar_btn_next).apply {

            val nextIcon = actionView as ImageView
            // The action view shows the menu item's own icon, because the click handler and
            // enabled state live on that view.
            nextIcon.setImageDrawable(icon)

            actionView.setOnClickListener {
                // The next button moves +1 in left-to-right layout and -1 in right-to-left,
                // guarded by the check that matches that direction.
                scrollToMatch(
                    { position -> if (rtlLayout) hasPrevious(position) else hasNext(position) },
                    if (!rtlLayout) 1 else -1
                )
            }
        }

        prevItem = menu.findItem(R.id.toolbar_btn_prev).apply {

            val prevIcon = actionView as ImageView
            prevIcon.setImageDrawable(icon)

            actionView.setOnClickListener {
                scrollToMatch(
                    { position -> if (rtlLayout) hasNext(position) else hasPrevious(position) },
                    if (rtlLayout) 1 else -1
                )
            }
        }

        viewModel.apply {
            // Each observer receives this view; the observers are registered once here for the
            // lifetime of lifecycleOwner.
            articles.observe(lifecycleOwner, ArticlesObserver(this@ArticlesView))
            state.observe(lifecycleOwner, StateObserver(this@ArticlesView))

            service.observe(lifecycleOwner, ServiceObserver(this@ArticlesView))
            advertisement.observe(lifecycleOwner, AdvertisementObserver(this@ArticlesView))
        }

        // Each page view reads newspaperMode, the pdf controller, explicitHashtag and the listener
        // when it is created, so later changes to these affect only pages created afterwards.
        builder = object : ArticleViewBuilder {
            override fun create(): ArticleDetailsView {
                // The popup variant is used only when the constructor flag asks for it; both
                // variants share the same toolbars and lifecycle owner.
                val detailsView = if (forcePopupArticleDetailsView) {
                    ArticleDetailsView.PopupArticleDetailsView(
                        context,
                        null,
                        topToolbar,
                        bottomToolbar,
                        lifecycleOwner
                    )
                } else {
                    ArticleDetailsView(
                        context,
                        null,
                        topToolbar,
                        bottomToolbar,
                        lifecycleOwner
                    )
                }

                detailsView.apply {
                    setNewspaperMode(this@ArticlesView.newspaperMode)
                    setPdfController(this@ArticlesView.pdfDocumentController)
                    setExplicitHashtag(this@ArticlesView.explicitHashtag)
                    setPdfController(this@ArticlesView.pdfDocumentController)
                    setListener(this@ArticlesView.listener)
                }

                return detailsView
            }

            override fun onBind(view: View, position: Int) {
                viewModel.apply {
                    loader?.let {
                        // With 20 loaded feed items, binding positions 17 to 19 requests the next
                        // page. The request is posted so it runs after the current bind rather
                        // than during it.
                        if (position >= it.feed.items().size - 3) {
                            // next page is needed
                            view.post {
                                it.loadMore()
                            }
                        }
                    }
                }

                // The first bound view becomes the current page when none is set yet, so the
                // opening article is shown without waiting for a page change.
                if (currentArticleView == null) {
                    postTranslation = null
                    currentArticleView = view as ArticleDetailsView
                    currentArticleView?.let { currentArticle ->
                        currentArticle.post {
                            listener?.let {
                                // previous equals current here, so showArticle sees a diff of 0
                                // and shows the preview without animation.
                                showArticle(it, position, position, mode)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        const val DEFAULT_POSITION = 0

        // Scrolls by diff from the first visible position when the check allows it.
        @JvmStatic
        fun ArticlesView.scrollToMatch(f: (Int) -> Boolean, diff: Int) {
            currentArticle?.let {
                val pos =
                    (articlesList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                if (f(pos)) {
                    navigatingByButton = true
                    articlesList.smoothScrollToPosition(pos + diff)
                }
            }
        }

        @JvmStatic
        fun ArticlesView.updateAdapterService(service: Service?) {
            setAdapterService(service)
        }

        @JvmStatic
        fun ArticlesView.showArticle(
            listener: ArticleDetailsView.Listener,
            previous: Int,
            current: Int,
            mode: HomeFeed.Mode
        ) {

            // Uses the page view chosen by the caller; if none is set, nothing is rebound and the
            // navigation buttons stay as they are.
            currentArticleView?.let { articleView ->
                currentArticle = articleView.article
                currentArticlePosition = current
                // The service is looked up by the issue's service name on each call, and it
                // shadows the view's own service property within this block.
                val serviceLocator = ServiceLocator.getInstance()
                val service = serviceLocator.serviceManager
                    .findService(currentArticle?.issue?.getInfo()?.serviceName)

                // The preview click handler and the tools listener are rebuilt on every call, so
                // they always carry the current and previous positions.
                animatedPagePreview.setOnClickListener(
                    PagePreviewClickListener(
                        this,
                        current,
                        listener,
                        previous,
                        mode
                    )
                )

                currentArticleView?.setupCoordinator(topToolbar)
                articleToolsBlock.bind(
                    currentArticle,
                    onlineFeed,
                    service,
                    ArticleToolsListener(
                        service,
                        this,
                        current,
                        listener,
                        previous,
                        mode
                    )
                )

                val diff = current - previous
                // With no service found, the preview keeps its present state. With a service but
                // no issue, it is faded out.
                if (service != null) {
                    val article: Article = articleView.article
                    val issue = article.issue
                    val toolbarHidden = bottomToolbar.translationY > 0

                    if (issue != null) {
                        val restrictedContent =
                            !(FilterFactory.isUnrestricted())
                        // Restricted content hides the preview only in Profile and TopNews modes.
                        // Other modes fall through and show the page.
                        val condition =
                            restrictedContent && (mode == HomeFeed.Mode.Profile || mode == HomeFeed.Mode.TopNews)

                        if (condition) {
                            animatedPagePreview.animateVisibility(
                                View.GONE,
                                500,
                                1f,
                                0f
                            )
                        } else {
                            val bottomBlockHidden =
                                animatedPagePreview.visibility == View.GONE || toolbarHidden
                            // The preview animates only on a real move while it and the bottom
                            // toolbar are visible. For example, previous 3 to current 4 animates
                            // forward, while a diff of 0 or a hidden bottom block shows the page
                            // without animation.
                            val fullHide = diff == 0 || bottomBlockHidden
                            val forward = diff > 0
                            // Articles without a page leave the preview as it was.
                            if (currentArticle?.page != null) {
                                animatedPagePreview.showPage(
                                    article,
                                    issue.getPagePreview(service, article.page.number),
                                    forward,
                                    !fullHide
                                )
                            }
                        }
                    } else {
                        animatedPagePreview.animateVisibility(
                            View.GONE,
                            500,
                            1f,
                            0f
                        )
                    }
                }
                // Runs on every call with a current page view, including when the preview branch
                // was skipped.
                updateNavigationButtons(current)
            }
        }

        @JvmStatic
        fun ArticlesView.hideAdViews() {
            findViewById<View>(R.id.adFrameLayout).visibility = View.GONE
            findViewById<View>(R.id.adClose).visibility = View.GONE
            findViewById<View>(R.id.progress).visibility = View.GONE
            findViewById<View>(R.id.adFrame).visibility = View.GONE

            bottomToolbar.visibility = View.VISIBLE
            topToolbar.visibility = View.VISIBLE
        }
    }
}
