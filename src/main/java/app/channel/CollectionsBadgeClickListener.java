package app.channel;

import android.view.View;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Lists all of a channel's collections, from its collections count row.
 */
public final class CollectionsBadgeClickListener implements View.OnClickListener {
    public final ChannelHolder holder;
    public final NativeFlowListener listener;

    public CollectionsBadgeClickListener(ChannelHolder holder, NativeFlowListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        holder.showCollectionsDialog(v.getContext(), listener);
    }
}
