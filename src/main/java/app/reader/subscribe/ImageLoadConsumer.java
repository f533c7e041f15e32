/*
 * Once the image configuration arrives, loads a post block's image into an ImageView with Glide,
 * using the host fragment's activity as the load's lifetime.
 */
package app.reader.subscribe;

import android.app.Activity;
import android.widget.ImageView;

import java.util.Objects;

import com.bumptech.glide.Glide;
import io.reactivex.functions.Consumer;

import app.posting.editor.blocks.PostBlock;
import app.reader.articles.images.ImageConfig;

public final class ImageLoadConsumer implements Consumer {
    public final PostFragment host;
    public final PostBlock tag;
    public final ImageView imageView;

    public ImageLoadConsumer(PostFragment host, PostBlock tag, ImageView imageView) {
        this.host = host;
        this.tag = tag;
        this.imageView = imageView;
    }

    @Override
    public final void accept(Object o) {
        ImageConfig config = (ImageConfig) o;
        Activity activity = host.getActivity();
        // A detached fragment has no activity; this check then throws with the given message
        // instead of starting the load.
        Objects.requireNonNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        // The URL is the base URL followed directly by the block's path, so any separating slash
        // must come from one of the two parts.
        Glide.with(activity)
                .load(config.baseUrl + tag.getImagePath())
                .into(imageView);
    }
}
