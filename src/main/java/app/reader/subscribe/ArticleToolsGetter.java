/*
 * A no-argument function that returns the tools block of the host's current ArticlesView, or null
 * while the host has none; the view is looked up at each call.
 */
package app.reader.subscribe;

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView;

public final class ArticleToolsGetter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final ArticleFeedHost host;

    public ArticleToolsGetter(ArticleFeedHost articleFeedHost) {
        super(0);
        host = articleFeedHost;
    }

    @Override
    public Object invoke() {
        ArticlesView mArticlesView = host.articlesView;
        return mArticlesView != null ? mArticlesView.getArticleToolsBlock() : null;
    }
}
