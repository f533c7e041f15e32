/*
 * Shows the holder's collections dialog on click, with the context and listener captured when this
 * listener was made.
 */
package app.channel;

import android.content.Context;
import android.view.View;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Lists all of a channel's collections, from its "see all" link.
 */
public class SeeAllCollectionsClickListener implements View.OnClickListener {
    public final ChannelHolder holder;
    public final Context context;
    public final NativeFlowListener listener;

    public SeeAllCollectionsClickListener(ChannelHolder holder, Context context, NativeFlowListener listener) {
        this.holder = holder;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every click asks for the dialog again; nothing here checks whether one is already
        // showing.
        holder.showCollectionsDialog(context, listener);
    }
}
