/*
 * Error consumer that turns a throwable into an error copy of the repository's featured content
 * and passes the stored value to a callback. The field is written before the callback runs, so the
 * callback receives the new error.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.FeaturedContent;

import app.services.reachability.Resource;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class FeaturedErrorHandler<T> implements io.reactivex.functions.Consumer {
    public final FeaturedContentRepository repository;
    /**
     * Invoked with the featured content resource as it is after the replacement.
     */
    public final Function1 callback;

    public FeaturedErrorHandler(FeaturedContentRepository featuredContentRepository, Function1 function1) {
        this.repository = featuredContentRepository;
        this.callback = function1;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        FeaturedContentRepository featuredContentRepository = this.repository;
        Resource<List<FeaturedContent>> featuredContent = featuredContentRepository.featuredContent;
        // A null message becomes an empty string.
        String message = th.getMessage();
        Resource.Error error = Resource.copy(featuredContent, message == null ? "" : message, false, null, false, 12, null);
        featuredContentRepository.featuredContent = error;
        // Reads the field back after the assignment, which yields the error object just stored.
        this.callback.invoke(this.repository.featuredContent);
    }
}
