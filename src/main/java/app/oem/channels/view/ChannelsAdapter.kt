/*
 * Binds ChannelItem rows into single TextViews, choosing the layout by item type and the text by
 * item class. ListAdapter diffs each submitted list against the previous one with the Diff
 * callback and updates only the rows that changed.
 */
package app.oem.channels.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.oem.channels.model.ChannelItem
import com.freerange360.mpp.ThisIsLondon.R

/** The rows of the channels dialog: section headings and titles. */
class ChannelsAdapter : ListAdapter<ChannelItem<*>, ChannelsAdapter.Holder>(Diff) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The item's own type serves as the view type, so heading rows and title rows are recycled in
     * separate pools.
     */
    override fun getItemViewType(position: Int) = getItem(position).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Any type other than TYPE_HEADING gets the title row layout.
        val layout = if (viewType == ChannelItem.TYPE_HEADING) R.layout.channels_header_item else R.layout.channels_item
        // Both layouts must have a TextView as their root, or this cast throws.
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Headings show their value directly, and newspaper rows show the newspaper's title.
        holder.text.text = when (val item = getItem(position)) {
            is ChannelItem.HeaderChannelItem -> item.item
            is ChannelItem.NewspaperChannelItem -> item.item.title
        }
    }

    private object Diff : DiffUtil.ItemCallback<ChannelItem<*>>() {
        /**
         * Two items are the same row only when both the type and the value match, so a heading and
         * a title with equal values stay distinct rows.
         */
        override fun areItemsTheSame(oldItem: ChannelItem<*>, newItem: ChannelItem<*>) =
            oldItem.type == newItem.type && oldItem.getValue() == newItem.getValue()

        /**
         * equals decides whether a row that was kept has to be bound again.
         */
        override fun areContentsTheSame(oldItem: ChannelItem<*>, newItem: ChannelItem<*>) = oldItem == newItem
    }
}
