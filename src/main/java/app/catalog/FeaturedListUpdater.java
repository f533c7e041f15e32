/*
 * Success handler for a list of featured content: it stores the list as a success resource on the
 * repository and hands the stored value to a callback.
 */
package app.catalog;

import app.services.reachability.Resource;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class FeaturedListUpdater<T> implements io.reactivex.functions.Consumer {
    public final FeaturedContentRepository repository;
    public final Function1 callback;

    public FeaturedListUpdater(FeaturedContentRepository featuredContentRepository, Function1 function1) {
        this.repository = featuredContentRepository;
        this.callback = function1;
    }

    @Override
    public final void accept(Object obj) {
        // The list is cast without any check of its element type.
        List list = (List) obj;
        FeaturedContentRepository featuredContentRepository = this.repository;
        Resource.Success success = Resource.success(featuredContentRepository.featuredContent, list, false, 2, null);
        featuredContentRepository.featuredContent = success;
        // The field is read back after assignment, so the callback gets the object just stored.
        this.callback.invoke(this.repository.featuredContent);
    }
}
