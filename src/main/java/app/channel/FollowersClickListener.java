/*
 * Works like the following click but names the list "followers"; it still acts only on the user's
 * own channel.
 */
package app.channel;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Opens the followers list of one's own channel; others' lists stay closed.
 */
public final class FollowersClickListener extends FollowingClickListener {

    public FollowersClickListener(ChannelHolder holder, boolean own, NativeFlowListener listener) {
        super(holder, own, listener, "followers");
    }
}
