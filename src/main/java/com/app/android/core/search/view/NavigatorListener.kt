/*
 * Bridges ArticleNavigator events to the search results view. Menu clicks and shares go on to the
 * view with the article, and with the anchor view for the menu. Selection, collection, page and
 * section events are ignored, and no object is reported as selected.
 */
package com.app.android.core.search.view

import android.view.View
import app.reader.articles.ArticleNavigator
import app.reader.layout.mode.ReaderMode
import app.search.SearchParams
import app.sections.SectionInfo
import app.services.reachability.model.Article
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

/** What an article opened from the search results tells the results: its menu and its sharing. */
class NavigatorListener(private val view: SearchResultsArticlesView) : ArticleNavigator.Listener {
    /**
     * this.view is needed to reach the results view, because the parameter named view shadows it;
     * that parameter is the menu's anchor.
     */
    override fun onArticleMenuClick(a: Article, view: View) = this.view.showArticleActions(a, view)

    override fun onArticleSelected(a: Article) {}

    override fun onArticleShared(a: Article) = view.shareArticle(a)

    override fun onCollectionSelected(search: SearchParams) {}

    override fun onCollectionLoaded(searchInfo: SearchParams) {}

    override fun onPageNavigated(issueId: String, page: Int) {}

    override fun getSelectedObject(): Any? = null

    override fun onSectionChanged(section: SectionInfo) {}

    /** Search results open as text. */
    override fun getMode(): ReaderMode = ReaderMode.Text
}
