/*
 * Registered on a results adapter, it scrolls the list to the first row on inserts at position
 * zero.
 */
package com.app.android.core.search.view

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView

/** Keeps a results list at its top when rows arrive there, so a new search shows from its start. */
class ItemsObserver(private val view: SearchResultsArticlesView, private val recycler: RecyclerView) :
    RecyclerView.AdapterDataObserver() {

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // Rows inserted further down, such as an appended page, leave the scroll alone, and a
        // detached view is never scrolled.
        if (positionStart == 0 && view.isAttachedToWindow) {
            recycler.scrollToPosition(0)
        }
    }
}
