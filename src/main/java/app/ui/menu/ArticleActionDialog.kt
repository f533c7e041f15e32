/*
 * Shows a one-item list dialog titled with the article's title; a subclass overrides onAction to
 * act on the choice, which does nothing by default.
 */
package app.ui.menu

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.reader.articles.pages.PageSet
import app.services.reachability.model.Article
import com.freerange360.mpp.ThisIsLondon.R

/** The action on an article of a flow: open it in its issue; choosing it calls onAction(). */
open class ArticleActionDialog(val article: Article?, val pageSet: PageSet?, val pages: Set<*>?) {

    open fun onAction() {}

    fun show(context: Context) {
        // Each show() builds a new dialog; the tapped index is ignored because there is only one
        // item, and a null article gives no title.
        AlertDialog.Builder(context)
            .setTitle(article?.title)
            .setItems(arrayOf(context.getString(R.string.open_issue))) { _, _ -> onAction() }
            .show()
    }
}
