/*
 * A focusable, white, wrap-sized popup around a plain list. bind fills the list from a presenter's
 * pages and wires the clicks, and it can be called again to refill the list.
 */
package app.reader.articles.feed.toc.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import app.reader.articles.feed.toc.model.IssuePresenter
import app.services.reachability.model.ArticlePage
import com.freerange360.mpp.ThisIsLondon.R

/** A drop-down of an issue's pages; picking one goes to the listener. */
class PagePopup(private val context: Context, private val listener: PageSelectionListener) :
    PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    interface PageSelectionListener {
        fun onPageSelected(page: ArticlePage)
    }

    private val list = ListView(context)

    init {
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        contentView = list
    }

    fun bind(presenter: IssuePresenter) {
        val pages = presenter.pages
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, pages.map { context.getString(R.string.page_number, it.number) })
        // Clicks read from the same pages list the labels were made from, so a position maps to
        // the page shown. The popup closes before the listener runs.
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            listener.onPageSelected(pages[position])
        }
    }
}
