/*
 * Forwards a click on a collection row to the holder's onCollectionSelected, with the listener and
 * collection captured when the row was bound.
 */
package app.channel;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Opens one of the collections listed in a channel header.
 */
public class CollectionClickListener implements View.OnClickListener {
    public final ChannelHolder holder;
    public final NativeFlowListener listener;
    public final Collection collection;

    public CollectionClickListener(ChannelHolder holder, NativeFlowListener listener, Collection collection) {
        this.holder = holder;
        this.listener = listener;
        this.collection = collection;
    }

    @Override
    public void onClick(View v) {
        // Subclasses such as DialogCollectionClickListener run their own steps around this call.
        holder.onCollectionSelected(listener, collection);
    }
}
