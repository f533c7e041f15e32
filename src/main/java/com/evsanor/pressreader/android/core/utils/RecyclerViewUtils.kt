/*
 * Measures how far a linear list is from its end, counting from the last visible position.
 */
package com.evsanor.pressreader.android.core.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtils {

    /** How many items follow the last visible one; -1 when that is not known. */
    @JvmStatic
    fun remainingItems(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return -1
        val last = layoutManager.findLastVisibleItemPosition()
        // For example, with 20 items and position 14 as the last one shown, the result is 20 - 1 -
        // 14 = 5.
        return if (last == RecyclerView.NO_POSITION) -1 else layoutManager.itemCount - 1 - last
    }
}
