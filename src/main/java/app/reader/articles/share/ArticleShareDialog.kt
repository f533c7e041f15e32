/*
 * Builds a plain-text send intent and lets the reader pick an app through a chooser titled with
 * the share string.
 */
package app.reader.articles.share

import android.content.Context
import android.content.Intent
import app.services.reachability.model.Article
import com.freerange360.mpp.ThisIsLondon.R

/** Shares an article's title and text through the apps that take text. */
class ArticleShareDialog(private val context: Context, private val article: Article) {
    fun show() {
        // The body joins only the non-null parts, with a blank line between them, so a missing
        // text leaves just the title.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, article.title)
            .putExtra(Intent.EXTRA_TEXT, listOfNotNull(article.title, article.text).joinToString("\n\n"))
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share)))
    }
}
