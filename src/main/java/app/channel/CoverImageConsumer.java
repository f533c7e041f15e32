/*
 * Receives the Glide request manager and loads the captured url into the holder's cover view.
 */
package app.channel;

import com.bumptech.glide.RequestManager;

import io.reactivex.functions.Consumer;

/**
 * Loads a channel's cover picture into its header once the image loader is ready.
 */
public final class CoverImageConsumer implements Consumer<RequestManager> {
    public final ChannelHolder holder;
    public final String url;

    public CoverImageConsumer(ChannelHolder holder, String url) {
        this.holder = holder;
        this.url = url;
    }

    @Override
    public void accept(RequestManager loader) {
        // Glide's into replaces any earlier request on the same view, so the latest cover wins.
        loader.load(url).into(holder.coverView);
    }
}
