/*
 * Loads what a flow needs to show an article. The issue feed and the config for the flow's current
 * service are fetched together and combined by CollectionsZipper, which stores the config and
 * loads the feed's collections. Only completion matters, so the zipped value is dropped.
 * LoadArticleAction then shows the article on the main thread, and any failure hands this runnable
 * to onLoadFailed.
 */
package app.reader.articles;

import java.util.Set;

import app.reader.articles.pages.PageSet;
import app.services.reachability.model.Article;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public final class LoadFlowRunnable implements Runnable {
    public final ArticleFlowDialog flow;
    public final Article article;
    public final Set articleIds;
    public final PageSet callback;

    public LoadFlowRunnable(ArticleFlowDialog flow, Article article, Set set, PageSet pageSet) {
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
        CompositeDisposable disposables = flow.disposables;
        // Loads the issue feed and the config together, then shows the article on the main thread
        Single single = Single.zip(flow.repository.getFeed(flow.currentService, article.getIssueId()), flow.repository.getConfig(flow.currentService), new CollectionsZipper(flow));
        // Added to the flow's disposables, so clearing or disposing them cancels the load.
        disposables.add(single.ignoreElement().observeOn(AndroidSchedulers.mainThread()).subscribe(new LoadArticleAction(flow, article, articleIds, callback), error -> flow.onLoadFailed(this)));
    }
}
