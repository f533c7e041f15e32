/*
 * A single callback that list rows call with the tapped article.
 */
package app.reader.articles.listener

import app.services.reachability.model.Article

/** What a list of articles does when the reader picks one. */
interface ArticleListListener {
    fun openArticle(article: Article)
}
