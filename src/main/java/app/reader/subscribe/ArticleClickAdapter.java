package app.reader.subscribe;

import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView;

import app.core.articles.Article;
import app.reader.articles.BaseArticleFeedListener;

public final class ArticleClickAdapter implements ArticlesView.ArticleSelectedListener {
    public final ArticleFeedHost host;

    public ArticleClickAdapter(ArticleFeedHost host) {
        this.host = host;
    }

    @Override
    public void onArticleSelected(Article article) {
        d1.v.c.j_2.e(article, "article");
        BaseArticleFeedListener articleFeedListener = host.articleFeedListener;
        if (articleFeedListener != null) {
            articleFeedListener.onArticleClick(article);
        }
    }
}
