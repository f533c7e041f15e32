/*
 * Handles a section's issue list when it arrives and writes the outcome into the repository's
 * per-key map before passing it to the completion. If the list is the very sentinel instance given
 * at construction, the state saved before loading is restored. Any other non-null list becomes a
 * success built from that earlier state. Afterwards, if another request for the same key was
 * deferred while this one ran, the flag is removed and getSectionIssues is called again with the
 * same completion.
 */
package app.catalog;

import app.services.reachability.Resource;

import java.util.List;

public final class CachedResultConsumer<T> implements io.reactivex.functions.Consumer {
    public final LatestIssuesRepository repository;
    public final kotlin.Pair key;
    public final List emptyResponse;
    public final Resource previousState;
    public final kotlin.jvm.functions.Function1 completion;

    public CachedResultConsumer(LatestIssuesRepository repository, kotlin.Pair key, List list, Resource resource, kotlin.jvm.functions.Function1 completion) {
        this.repository = repository;
        this.key = key;
        this.emptyResponse = list;
        this.previousState = resource;
        this.completion = completion;
    }

    @Override
    public void accept(Object obj) {
        List it = (List) obj;
        // The flag is read before any state changes; a key with no entry counts as false.
        Boolean bool = this.repository.delayedSectionRequests.get(this.key);
        if (bool == null) {
            bool = Boolean.FALSE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bool, "newspapersDelayedLoadRequests[key] ?: false");
        boolean isAnyRetry = bool.booleanValue();
        // This is a reference comparison, so an equal but distinct empty list takes the success
        // branch instead.
        if (it == this.emptyResponse) {
            this.repository.sectionIssuesSubjects.put(this.key, this.previousState);
            this.completion.invoke(this.previousState);
        } else if (it != null) {
            Resource.Success result = Resource.toSuccess(this.previousState, it, false, 2, null);
            this.repository.sectionIssuesSubjects.put(this.key, result);
            this.completion.invoke(result);
        }
        if (isAnyRetry) {
            // The flag is removed before getSectionIssues is called, so the repeated request
            // starts with the key no longer marked as deferred.
            this.repository.delayedSectionRequests.remove(this.key);
            this.repository.getSectionIssues(this.key, this.completion);
        }
    }
}
