/*
 * Error path for an image load in a PostFragment. It closes the source stream quietly, removes the
 * pending view from the host's container and shows a short network error toast.
 */
package app.reader.subscribe;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.freerange360.mpp.ThisIsLondon.R;

import java.io.InputStream;
import java.util.Objects;

import app.util.io.StreamUtils;
import io.reactivex.functions.Consumer;

public final class ImageLoadErrorHandler implements Consumer {
    public final PostFragment host;
    public final InputStream stream;
    public final View view;
    public final Context context;

    @Override
    public final void accept(Object o) {
        // The throwable's contents are not used; every error gets the same toast.
        Throwable error = (Throwable) o;
        Objects.requireNonNull(host);
        StreamUtils.closeQuietly(stream);
        host.container.removeView(view);
        Toast.makeText(context, R.string.error_network_error, Toast.LENGTH_SHORT).show();
    }

    public ImageLoadErrorHandler(PostFragment host, InputStream stream, View view, Context context) {
        this.host = host;
        this.stream = stream;
        this.view = view;
        this.context = context;
    }
}
