/*
 * Two listeners that act for an ArticlesView by forwarding to an ArticleDetailsView.Listener. The
 * preview click asks for the page of whichever article the view shows at tap time. The tools
 * listener passes share and details requests through unchanged.
 */
package app.reader.articles.flow

import android.view.View
import app.reader.home.HomeFeed
import app.services.reachability.model.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

/** A tap on the page preview opens the article's page in its issue. */
class PagePreviewClickListener(
    private val view: ArticlesView, private val current: Int, private val listener: ArticleDetailsView.Listener,
    private val previous: Int, private val mode: HomeFeed.Mode
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Does nothing while the view has no current article.
        view.currentArticle?.let { listener.onShowPage(it) }
    }
}

/** The tools under the current article act for it. */
class ArticleToolsListener(
    private val service: Service?, private val view: ArticlesView, private val current: Int,
    private val listener: ArticleDetailsView.Listener, private val previous: Int, private val mode: HomeFeed.Mode
) : ArticleToolsBlock.Listener {
    override fun onShare(article: Article) = listener.onShare(article)

    override fun onShowDetails(article: Article) = listener.onShowDetails(article)
}
