/*
 * Keeps the last settled page and the last scroll state. On every scroll state change it finds the
 * page the SnapHelper is snapped to and, once the list comes to rest on a page other than the one
 * the scroll began on, reports both pages to the listener.
 */
package app.ui.pager

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Tells when a snapping list settles on another page than the one it left: a swipe, or a scroll
 * the code started.
 */
class SnapPageListener(
    private val snap: SnapHelper,
    startPos: Int,
    private val adapter: RecyclerView.Adapter<*>?,
    private val listener: OnPageChangeListener
) : RecyclerView.OnScrollListener() {

    interface OnPageChangeListener {
        fun onPageChanged(previous: Int, current: Int)
    }

    private var position = startPos

    private var state = RecyclerView.SCROLL_STATE_IDLE

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layoutManager = recyclerView.layoutManager ?: return
        // With no layout manager or no snapped view, as in an empty list, the call ends and state
        // is left as it was.
        val page = snap.findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: return
        // Lists whose adapter is no longer the one given at construction are ignored.
        if (recyclerView.adapter !== adapter) return
        // Compares with the previous state, before the update below, so position is taken only as
        // a scroll begins.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // the page the scroll starts from, wherever the list was put without scrolling
            position = page
        }
        state = newState
        // E.g. resting on 2, a drag records position 2; settling on 3 reports (2, 3), while
        // settling back on 2 reports nothing.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && page != position) {
            val previous = position
            position = page
            listener.onPageChanged(previous, page)
        }
    }
}
