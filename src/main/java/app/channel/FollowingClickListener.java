/*
 * Opens one of a channel's user lists by name through the listener, using "following" unless a
 * subclass passes another name.
 */
package app.channel;

import android.view.View;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Opens the following list of one's own channel; others' lists stay closed.
 */
public class FollowingClickListener implements View.OnClickListener {
    public final ChannelHolder holder;
    public final boolean own;
    public final NativeFlowListener listener;
    public final String listName;

    public FollowingClickListener(ChannelHolder holder, boolean own, NativeFlowListener listener) {
        this(holder, own, listener, "following");
    }

    protected FollowingClickListener(ChannelHolder holder, boolean own, NativeFlowListener listener, String listName) {
        this.holder = holder;
        this.own = own;
        this.listener = listener;
        this.listName = listName;
    }

    @Override
    public void onClick(View v) {
        if (own) {
            // Does nothing unless own; the profile id is read at click time from the holder's
            // current channel state, so it follows any rebind.
            listener.openUserList(holder.service, holder.channelState.channelInfo.profileInfo.profileId, listName);
        }
    }
}
