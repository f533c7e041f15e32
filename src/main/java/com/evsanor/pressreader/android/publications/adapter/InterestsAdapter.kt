/*
 * Keeps its own copy of the interests and hands view creation and binding to InterestItemBinder.
 * submitItems is the only way to change the rows, and it calls onSubmitted after the adapter has
 * been notified.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.services.search.interests.Interest
import com.evsanor.pressreader.android.publications.interests.InterestItemBinder

/** A list of interests, in a row (horizontal) or a column, drawn by binder. */
class InterestsAdapter(private val binder: InterestItemBinder, private val horizontal: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<Interest>()

    /** Shows items after the ones shown (append) or in their place; animate tells only of the rows added. */
    fun submitItems(list: List<Interest>, append: Boolean, animate: Boolean, onSubmitted: () -> Unit) {
        // For example, with 10 rows shown and 4 appended, start is 10 and rows 10 to 13 are
        // reported as inserted; when replacing, start is 0.
        val start = if (append) items.size else 0
        if (!append) items.clear()
        items.addAll(list)
        if (animate) notifyItemRangeInserted(start, list.size) else notifyDataSetChanged()
        onSubmitted()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = binder.createView(parent)
        // In a column each row fills the list's width; in a row it keeps the width from its
        // layout.
        if (!horizontal) view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = binder.bind(holder.itemView, items[position])
}
