/*
 * Wraps the AppCompat PopupMenu: the items are added in list order, and a click hands the anchor,
 * this wrapper and the item's list index to the listener.
 */
package app.ui.menu

import android.view.View

/** A drop-down of items at a view; a click on an item goes to the listener with its position. */
class PopupMenu(private val anchor: View, private val items: List<String>, private val listener: ItemClickListener) {

    interface ItemClickListener {
        fun onItemClick(view: View, menu: PopupMenu, position: Int)
    }

    interface DetailsClickListener {
        fun onDetailsClick(view: View)
    }

    fun show() {
        val popup = androidx.appcompat.widget.PopupMenu(anchor.context, anchor)
        // Each item's id and order are both its list index, so itemId on a click is its position
        // in items.
        items.forEachIndexed { position, item -> popup.menu.add(0, position, position, item) }
        // Returning true marks the click as handled.
        popup.setOnMenuItemClickListener { listener.onItemClick(anchor, this, it.itemId); true }
        popup.show()
    }
}
