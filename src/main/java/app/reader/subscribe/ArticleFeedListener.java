package app.reader.subscribe;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import app.core.articles.Article;
import app.reader.articles.BaseArticleFeedListener;
import app.reader.articles.decoration.FeedItemDecorator;

/**
 * Sends feed callbacks to the host's page controller, always on the host's dialog router.
 */
public final class ArticleFeedListener extends BaseArticleFeedListener {
    public final ArticleFeedHost pageController;

    public ArticleFeedListener(ArticleFeedHost pageController, BaseFragment fragment, d1.v.b.a articleViewGetter, d1.v.b.a articlesToolbarViewGetter, FeedItemDecorator feedItemDecorator, d1.v.b.a pagePreviewGetter) {
        super(fragment, articleViewGetter, articlesToolbarViewGetter, feedItemDecorator, pagePreviewGetter);
        this.pageController = pageController;
    }

    /**
     * article must be non-null.
     */
    @Override
    public void onArticleSelected(Article article) {
        d1.v.c.j_2.e(article, "article");
        pageController.getPageController().openArticle(pageController.getDialogRouter(), article);
    }

    @Override
    public void onSectionSelected(HomeFeedSection section) {
        d1.v.c.j_2.e(section, "section");
        pageController.getPageController().openSection(pageController.getDialogRouter(), section);
    }

    /**
     * Opens the details view, unlike onArticleSelected, which opens the article itself.
     */
    @Override
    public void onArticleOpened(Article article) {
        d1.v.c.j_2.e(article, "article");
        pageController.getPageController().openArticleDetails(pageController.getDialogRouter(), article);
    }
}
