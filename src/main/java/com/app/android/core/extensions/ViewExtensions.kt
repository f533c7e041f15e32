/*
 * Helpers for the search results list: a span lookup for its grid and a status view bound to a
 * search's Resource state.
 */
package com.app.android.core.extensions

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.services.reachability.Resource
import com.evsanor.pressreader.android.publications.adapter.SearchResultsArticlesAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsAllStatusView

object ViewExtensions {

    /** In a grid each row spans its block's columns; otherwise every row spans them all. */
    @JvmStatic
    fun createSpanSizeLookup(useGrid: Boolean, adapter: SearchResultsArticlesAdapter, spanCount: Int) =
        object : GridLayoutManager.SpanSizeLookup() {
            // E.g. spanCount 3: an item with span 2 takes 2 columns, span 5 is capped to 3, and a
            // null span, a position past the data or useGrid false all take 3.
            override fun getSpanSize(position: Int): Int =
                if (useGrid) adapter.mData.getOrNull(position)?.span?.coerceAtMost(spanCount) ?: spanCount else spanCount
        }

    /** A running search shows its spinner and text; a failure its message (and retry when it may work again). */
    @JvmStatic
    fun showLoadingStatus(resource: Resource<Boolean>, view: SearchResultsAllStatusView, text: String) {
        // The whole view shows only while loading or after a failure; success and any other state
        // hide it.
        view.visibility = if (resource is Resource.Loading || resource is Resource.Error) View.VISIBLE else View.GONE
        // The spinner shows only while loading.
        view.progress.visibility = if (resource is Resource.Loading) View.VISIBLE else View.GONE
        // A failure shows its own message; otherwise the given text is shown.
        view.message.text = if (resource is Resource.Error) resource.message else text
        // Retry appears only for an error marked recoverable.
        view.getButton().visibility = if (resource is Resource.Error && resource.recoverable) View.VISIBLE else View.GONE
    }
}
