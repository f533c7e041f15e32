/*
 * Does the same as the see-all link, but takes the context from the holder's item view instead of
 * receiving it.
 */
package app.channel;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Lists all of a channel's collections, from its collections count row.
 */
public final class CollectionsBadgeClickListener extends SeeAllCollectionsClickListener {

    public CollectionsBadgeClickListener(ChannelHolder holder, NativeFlowListener listener) {
        super(holder, holder.itemView.getContext(), listener);
    }
}
