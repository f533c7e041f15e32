/*
 * Wraps the Glide request manager for the application context in an Observable, so the lookup
 * waits until something subscribes.
 */
package app.mobile.client.reader.reading.nativeflow.images;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.di.graph.ServiceLocator;
import io.reactivex.Observable;

/**
 * Hands out the app's image loader once it is ready.
 */
public final class ImageLoaderProvider {
    private ImageLoaderProvider() {
    }

    public static Observable<RequestManager> loader() {
        // fromCallable runs the Glide lookup on the subscriber's scheduler at subscription time,
        // and any exception it throws goes to onError.
        return Observable.fromCallable(() -> Glide.with(ServiceLocator.getInstance().getContext()));
    }
}
