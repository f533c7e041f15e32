/*
 * Names pages by number within one issue; its articles list starts empty and is filled from
 * outside.
 */
package app.reader.articles.pages

import app.services.reachability.model.Article

/** A set of pages of an issue, opened as one flow: the articles on them, once its flow loads the issue's feed. */
class PageSet(val issueId: String, val pages: Set<Int>) {
    val articles = mutableListOf<Article>()
}
