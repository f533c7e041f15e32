/*
 * Tied to a channel header's view: only leaving the window does anything, and it acts through the
 * holder's subscription field.
 */
package app.channel;

import android.view.View;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Keeps the listener a channel header was bound with, and drops the header's follow request when
 * the header leaves the screen.
 */
public final class ChannelAttachListener implements View.OnAttachStateChangeListener {
    public final ChannelHolder holder;
    public final NativeFlowListener listener;

    public ChannelAttachListener(ChannelHolder holder, NativeFlowListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (holder.subscription != null) {
            // Disposed and then set to null, so a second detach finds nothing and a later bind can
            // store a new request.
            holder.subscription.dispose();
            holder.subscription = null;
        }
    }
}
