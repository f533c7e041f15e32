/*
 * Hosts an issue's reading flow and sends article opening through an ArticleNavigator set up for
 * that issue and its service. Article taps from the list listener arrive through openArticle and
 * open as a normal, non-search flow. Most list callbacks are deliberately empty. The owner calls
 * release when done, so that the navigator is destroyed.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.reader.articles.ArticleNavigator
import app.reader.articles.listener.ArticleListListener
import app.reader.articles.pages.PageSet
import app.reader.layout.mode.ReaderMode
import app.search.SearchParams
import app.sections.SectionInfo
import app.services.reachability.issues.Issue
import app.services.reachability.model.Article

/**
 * The reading flow of an issue: its text feed (textViewFeed), and its articles opened over it in
 * flows, under the issue's content restrictions.
 */
class NativeSmartFlow(context: Context, issue: Issue?) : FrameLayout(context), ArticleListListener, ArticleNavigator.Listener {

    var textViewFeed: View? = null

    /**
     * Configured while the view is constructed, so the navigator is ready before any open call;
     * its listener is this view.
     */
    private val navigator = ArticleNavigator(context).also {
        it.issue = issue
        // The service is looked up by the name of the issue's service.
        it.service = app.di.graph.ServiceLocator.getInstance().serviceManager.findService(issue?.serviceName)
        it.listener = this
    }

    /**
     * Opens with zero offsets, anchored to this view.
     */
    fun showArticle(article: Article, fromSearch: Boolean, simple: Boolean) =
        navigator.openArticleFromView(article, 0, 0, this, fromSearch, simple)

    override fun openArticle(article: Article) = showArticle(article, false, false)

    /** The flow of a set of the issue's pages, over the feed. */
    fun openPageSet(pageSet: PageSet) = navigator.openFlowFromRecord(pageSet, this, 0, 0)

    /**
     * Must be called when the flow is discarded, because it destroys the navigator.
     */
    fun release() = navigator.onDestroy()

    /**
     * The flow always reports text mode.
     */
    override fun getMode() = ReaderMode.Text

    /**
     * Nothing is ever reported as selected.
     */
    override fun getSelectedObject(): Any? = null

    /**
     * These list events need no action from this flow.
     */
    override fun onArticleMenuClick(a: Article, view: View) {}
    override fun onArticleSelected(a: Article) {}
    override fun onArticleShared(a: Article) {}
    override fun onCollectionSelected(search: SearchParams) {}
    override fun onCollectionLoaded(searchInfo: SearchParams) {}
    override fun onPageNavigated(issueId: String, page: Int) {}
    override fun onSectionChanged(section: SectionInfo) {}
}
