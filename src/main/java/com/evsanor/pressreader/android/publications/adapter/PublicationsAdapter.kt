/*
 * Shows the HubItemView rows that updateItems supplies. Publication rows show a masthead and a
 * date, while loader rows show only their layout. The class is abstract though it has no abstract
 * members, so it is used through subclasses. Taps go to the Subscription passed in.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog.model.Newspaper
import app.masthead.Masthead
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.freerange360.mpp.ThisIsLondon.R
import java.text.DateFormat

/**
 * Rows of titles: each title's masthead (its image from baseUrl, in pageSize) or its name, and the
 * date of its latest issue; a loader row while more load. A tap goes to subscription.
 */
abstract class PublicationsAdapter(
    private val baseUrl: String,
    private val pageSize: Point,
    private val horizontal: Boolean,
    private val subscription: Subscription,
    private val mode: NewspaperFilter.Mode
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface Subscription {
        fun onPublicationSelected(newspaper: Newspaper)
    }

    /** The search the rows were found by. */
    var searchQuery: String? = null

    /**
     * Replaced only as a whole by updateItems, which redraws every row.
     */
    var items: List<HubItemView<*>> = emptyList()
        private set

    fun updateItems(items: List<HubItemView<*>>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * View type 1 is the loader row and 0 is any other row; onCreateViewHolder picks the layout by
     * the same numbers.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is HubItemView.Loader) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.publication_loader_item else R.layout.publication_item
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        if (!horizontal) view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loader rows bind nothing and keep the layout as inflated.
        val item = (items[position] as? HubItemView.Publication)?.item ?: return
        val newspaper = item.newspaper
        // An empty baseUrl gives a null url. Otherwise masthead?cid=…&width=…&height=… is appended
        // directly to baseUrl, so a pageSize of 80×80 asks for width 80 and height 80.
        val url = if (baseUrl.isEmpty()) null else "${baseUrl}masthead?cid=${newspaper.cid}&width=${pageSize.x}&height=${pageSize.y}"
        Masthead.showMasthead(holder.itemView.findViewById(R.id.publication_title), url, newspaper.title.orEmpty())
        // The date shows when the item asks for it or in Downloaded mode, formatted as the default
        // locale's date. When the newspaper has no date, the text is set to null, which also
        // clears text left over from a recycled row.
        holder.itemView.findViewById<TextView>(R.id.publication_date).text =
            if (item.displayDate || mode == NewspaperFilter.Mode.Downloaded) newspaper.date?.let { DateFormat.getDateInstance().format(it) } else null
        holder.itemView.setOnClickListener { subscription.onPublicationSelected(newspaper) }
    }
}
