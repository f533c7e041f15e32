/*
 * Routes feed events to the host's page controller. Selecting an article, selecting a section and
 * opening an article's details each become one page controller call that takes the host's dialog
 * router. The constructor passes the fragment, the view getters and the item decorator unchanged
 * to BaseArticleFeedListener.
 */
package app.reader.subscribe;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import app.services.reachability.model.Article;
import app.reader.articles.BaseArticleFeedListener;
import app.reader.articles.decoration.FeedItemDecorator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ArticleFeedListener extends BaseArticleFeedListener {
    public final ArticleFeedHost pageController;

    public ArticleFeedListener(ArticleFeedHost pageController, BaseFragment fragment, Function0 articleViewGetter, Function0 articlesToolbarViewGetter, FeedItemDecorator feedItemDecorator, Function0 pagePreviewGetter) {
        super(fragment, articleViewGetter, articlesToolbarViewGetter, feedItemDecorator, pagePreviewGetter);
        this.pageController = pageController;
    }

    @Override
    public void onArticleSelected(Article article) {
        // The Kotlin null checks in these callbacks throw at once on a null article or section,
        // before the host is touched.
        Intrinsics.checkNotNullParameter(article, "article");
        pageController.getPageController().openArticle(pageController.getDialogRouter(), article);
    }

    @Override
    public void onSectionSelected(HomeFeedSection section) {
        Intrinsics.checkNotNullParameter(section, "section");
        pageController.getPageController().openSection(pageController.getDialogRouter(), section);
    }

    @Override
    public void onArticleOpened(Article article) {
        Intrinsics.checkNotNullParameter(article, "article");
        pageController.getPageController().openArticleDetails(pageController.getDialogRouter(), article);
    }
}
