/*
 * Completion action run once the flow's data is loaded. It applies the flow's reader mode to the
 * article, then displays it with the given id set and page set.
 */
package app.reader.articles;

import java.util.Set;
import io.reactivex.functions.Action;

import app.reader.articles.pages.PageSet;
import app.services.reachability.model.Article;

public final class LoadArticleAction implements Action {
    public final ArticleFlowDialog flow;
    public final Article article;
    public final Set articleIds;
    public final PageSet callback;

    public LoadArticleAction(ArticleFlowDialog flow, Article article, Set set, PageSet pageSet) {
        this.flow = flow;
        this.article = article;
        this.articleIds = set;
        this.callback = pageSet;
    }

    @Override
    public final void run() {
        ArticleFlowDialog flow = this.flow;
        Article article = this.article;
        Set articleIds = this.articleIds;
        PageSet callback = this.callback;
        // Mode is applied before display so the article is shown with the flow's current reader
        // mode.
        article.setOptions(flow.readerMode);
        flow.displayArticle(article, articleIds, callback);
    }
}
