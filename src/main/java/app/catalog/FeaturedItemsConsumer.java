/*
 * Success handler for a recommended-content response: it stores the response's items as a success
 * copy of the repository's featured publications, then runs a callback.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.FeaturedContentRecommendedResponse;

import app.services.reachability.Resource;
import kotlin.jvm.functions.Function0;

public final class FeaturedItemsConsumer<T> implements io.reactivex.functions.Consumer {
    public final FeaturedContentRepository repository;
    /**
     * Takes no argument, so the callback has to read the repository itself to see the updated
     * publications.
     */
    public final Function0 callback;

    public FeaturedItemsConsumer(FeaturedContentRepository featuredContentRepository, Function0 function0) {
        this.repository = featuredContentRepository;
        this.callback = function0;
    }

    @Override
    public final void accept(Object obj) {
        FeaturedContentRecommendedResponse featuredContentRecommendedResponse = (FeaturedContentRecommendedResponse) obj;
        FeaturedContentRepository featuredContentRepository = this.repository;
        // The old resource is the base of the new one, and the assignment happens before the
        // callback runs.
        featuredContentRepository.featuredPublications = Resource.success(featuredContentRepository.featuredPublications, featuredContentRecommendedResponse.getItems(), false, 2, null);
        this.callback.invoke();
    }
}
