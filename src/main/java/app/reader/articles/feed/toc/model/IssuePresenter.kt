/*
 * Reads the issue on every access, so both values follow the issue's later changes; an issue
 * without a layout has no pages.
 */
package app.reader.articles.feed.toc.model

import app.reader.articles.data.ReaderIssue
import app.services.reachability.model.ArticlePage

/** An issue's table of contents: its pages, and the one the reader is at. */
class IssuePresenter(private val issue: ReaderIssue) {
    val pages: List<ArticlePage>
        get() = issue.layout?.pages ?: emptyList()

    val currentPage: Int
        get() = issue.currentPage
}
