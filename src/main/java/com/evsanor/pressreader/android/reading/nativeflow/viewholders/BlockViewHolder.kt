/*
 * The base holder for one row: bind gets the row's model along with the list's shared context, and
 * unbind runs when the row is recycled. The placeholder holder ignores both.
 */
package com.evsanor.pressreader.android.reading.nativeflow.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.reader.articles.feed.AdapterContext as ArticlePreviewLayoutManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.common.ArticleList
import com.evsanor.pressreader.android.reading.nativeflow.PdfDocumentController
import com.evsanor.pressreader.android.reading.nativeflow.listener.ArticleActionListener

/** The holder of one row of an article list: bound to its block, unbound when recycled. */
abstract class BlockViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Called by the adapter with the model cast to T, so a holder must only ever get models of its
     * own type.
     */
    abstract fun bind(
        service: Service,
        model: T,
        listener: ArticleActionListener,
        source: PdfDocumentController?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: ArticleList.Mode
    )

    /**
     * Should release whatever bind attached to the row.
     */
    abstract fun unbind()
}

/** The row shown while the next page loads. */
class PlaceholderViewHolder(view: View) : BlockViewHolder<Any>(view) {
    /**
     * The loading row has no content to show.
     */
    override fun bind(service: Service, model: Any, listener: ArticleActionListener, source: PdfDocumentController?,
                      articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: ArticleList.Mode) {
    }

    override fun unbind() {
    }
}
