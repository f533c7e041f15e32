/*
 * Error handler that records a failure in the repository's featured publications resource, using
 * the prior resource as the base of the copy and the throwable's message as its text.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.FeaturedContent;

import app.services.reachability.Resource;

import java.util.List;

public final class FeaturedErrorConsumer<T> implements io.reactivex.functions.Consumer {
    public final FeaturedContentRepository repository;

    public FeaturedErrorConsumer(FeaturedContentRepository featuredContentRepository) {
        this.repository = featuredContentRepository;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        FeaturedContentRepository featuredContentRepository = this.repository;
        Resource<List<FeaturedContent.FeaturedContentPublication>> featuredPublications = featuredContentRepository.featuredPublications;
        // getMessage may return null, which is replaced by an empty string before the copy.
        String message = th.getMessage();
        // The field is reassigned and nothing is notified here, so readers see the error only on
        // their next read.
        featuredContentRepository.featuredPublications = Resource.copy(featuredPublications, message == null ? "" : message, false, null, false, 12, null);
    }
}
