/*
 * Holds the data a reader screen works from. ArticleDataProvider bundles an issue, its library
 * entry (reached through IssueLayout) and the articles already loaded. ReaderIssue is the only one
 * with state: a current page that starts at 1 and changes only through goToPage. formatDate gives
 * an empty string for an issue with no date instead of failing.
 */
package app.reader.articles.data

import app.services.reachability.model.Article
import app.services.reachability.model.ArticlePage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The issue a reader shows, its place in the library, and its articles as loaded. */
class ArticleDataProvider(val issue: ReaderIssue, val issueLayout: IssueLayout, val loadedArticles: List<Article>)

/** The library's entry of an issue's title: the masthead image is kept in whiteMastHeadFile when it was had. */
class MyLibraryItem(val cid: String, val title: String, val serviceName: String?, val whiteMastHeadFile: File)

class IssueLayout(val myLibraryItem: MyLibraryItem)

/** The pages of an issue. */
class PageLayout(val pages: List<ArticlePage>)

/** An issue as the reader goes through it: its date, name, pages and the page it is at (from 1). */
class ReaderIssue(val date: Date?, private val name: String?, val layout: PageLayout?) {
    var currentPage = 1

    /**
     * No range check is made: any number, even 0 or one past the last page, is stored as given.
     */
    fun goToPage(page: Int) {
        currentPage = page
    }

    fun formatDate(pattern: String, locale: Locale): String = date?.let { SimpleDateFormat(pattern, locale).format(it) } ?: ""

    fun issueName(): String? = name
}
