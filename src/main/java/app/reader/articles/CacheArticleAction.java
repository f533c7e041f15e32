/*
 * Kotlin no-argument callback that posts an ArticleEvent for the stored article on the global
 * event bus. It returns null because Function0 must return some value.
 */
package app.reader.articles;

import kotlin.jvm.functions.Function0;

import app.events.EventBus;
import app.services.reachability.events.ArticleEvent;
import app.services.reachability.model.Article;

public final class CacheArticleAction implements Function0 {
    public final Article article;

    public CacheArticleAction(Article article) {
        this.article = article;
    }

    @Override
    public final Object invoke() {
        Article article = this.article;
        EventBus eventBus = EventBus.instance;
        ArticleEvent articleEvent = new ArticleEvent(article);
        eventBus.dispatcher.post(articleEvent);
        return null;
    }
}
