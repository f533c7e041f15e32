/*
 * Handles a collection click inside the collections dialog: it dismisses the dialog, then acts
 * like any other collection click.
 */
package app.channel;

import android.app.Dialog;
import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Opens a collection chosen in the channel's collections dialog, closing the dialog.
 */
public final class DialogCollectionClickListener extends CollectionClickListener {
    public final Dialog dialog;

    public DialogCollectionClickListener(ChannelHolder holder, NativeFlowListener listener, Collection collection, Dialog dialog) {
        super(holder, listener, collection);
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is already gone even if the selection that follows
        // throws.
        dialog.dismiss();
        super.onClick(v);
    }
}
