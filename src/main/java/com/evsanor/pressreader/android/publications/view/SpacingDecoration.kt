/*
 * Gives every item half the spacing above and below, so two neighbours add up to the full gap; the
 * sides get half only when there is more than one column. For example, spacing 16 in a 2-column
 * grid gives 8 on every edge.
 */
package com.evsanor.pressreader.android.publications.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.freerange360.mpp.ThisIsLondon.R

/** Spaces the rows of a list laid out in columnCount columns. */
class SpacingDecoration(private val columnCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = view.resources.getDimensionPixelSize(R.dimen.search_results_spacing)
        outRect.set(if (columnCount > 1) spacing / 2 else 0, spacing / 2, if (columnCount > 1) spacing / 2 else 0, spacing / 2)
    }
}
