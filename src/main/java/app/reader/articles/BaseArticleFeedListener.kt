/*
 * Gives a feed's owner hooks for picks in the feed, all empty until overridden. The article view,
 * tools and page preview are passed as functions, so each call reads the feed's current value.
 * onArticleClick is not open and always forwards to onArticleSelected, so overriding
 * onArticleSelected changes click handling as well.
 */
package app.reader.articles

import app.reader.articles.decoration.FeedItemDecorator
import app.reader.subscribe.BaseFragment
import app.services.reachability.model.Article
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * What a feed of articles does when the reader picks in it; the getters give the feed's current
 * article view, tools and page preview (null while there are none).
 */
open class BaseArticleFeedListener(
    val fragment: BaseFragment,
    val articleView: () -> Any?,
    val toolsBlock: () -> Any?,
    val decorator: FeedItemDecorator,
    val pagePreview: () -> Any?
) {
    open fun onArticleSelected(article: Article) {}

    open fun onSectionSelected(section: HomeFeedSection) {}

    open fun onArticleOpened(article: Article) {}

    /** An article of the feed was picked. */
    fun onArticleClick(article: Article) = onArticleSelected(article)
}
