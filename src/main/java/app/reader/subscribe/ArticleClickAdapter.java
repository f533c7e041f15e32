/*
 * Forwards an article picked in an ArticlesView to the host's current article feed listener as an
 * article click.
 */
package app.reader.subscribe;

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView;

import app.services.reachability.model.Article;
import app.reader.articles.BaseArticleFeedListener;
import kotlin.jvm.internal.Intrinsics;

public final class ArticleClickAdapter implements ArticlesView.ArticleSelectedListener {
    public final ArticleFeedHost host;

    public ArticleClickAdapter(ArticleFeedHost host) {
        this.host = host;
    }

    @Override
    public void onArticleSelected(Article article) {
        Intrinsics.checkNotNullParameter(article, "article");
        BaseArticleFeedListener articleFeedListener = host.articleFeedListener;
        // The host's listener is read at each selection; while it is null, the selection is
        // dropped.
        if (articleFeedListener != null) {
            articleFeedListener.onArticleClick(article);
        }
    }
}
