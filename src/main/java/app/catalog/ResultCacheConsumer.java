/*
 * Error handler that stores an error copy of a given resource in the repository's section issues
 * map under a given key, and hands that same error to a callback.
 */
package app.catalog;

import app.services.reachability.Resource;
import kotlin.jvm.functions.Function1;

public final class ResultCacheConsumer<T> implements io.reactivex.functions.Consumer {
    public final LatestIssuesRepository repository;
    public final Resource resource;
    /**
     * The map entry is written under this key, so a later failure for the same key replaces the
     * earlier entry.
     */
    public final kotlin.Pair key;
    public final Function1 callback;

    public ResultCacheConsumer(LatestIssuesRepository latestIssuesRepository, Resource resource, kotlin.Pair key, Function1 function1) {
        this.repository = latestIssuesRepository;
        this.resource = resource;
        this.key = key;
        this.callback = function1;
    }

    @Override
    public final void accept(Object obj) {
        // Built from the resource captured at construction, not from the map's current value.
        Resource.Error error = Resource.copy(this.resource, "", true, null, false, 12, null);
        this.repository.sectionIssuesSubjects.put(this.key, error);
        this.callback.invoke(error);
    }
}
