/*
 * Run by FilterResultConsumer through runWhenReady. It sets the hub view model's loading flag and
 * posts the consumer's newspaper list to newspapersResource as a success.
 */
package app.home.feed;

import app.services.reachability.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ReloadNewspapersAction extends Lambda implements Function0 {
    public final FilterResultConsumer owner;

    public ReloadNewspapersAction(FilterResultConsumer filterResultConsumer) {
        super(0);
        this.owner = filterResultConsumer;
    }

    @Override
    public Object invoke() {
        // The flag is set before the resource is posted, so anything reacting to the new resource
        // already sees it set.
        this.owner.owner.loadingFlag.set(true);
        FilterResultConsumer owner = this.owner;
        owner.owner.newspapersResource.postValue(new Resource.Success<>(owner.newspapers, false, 2));
        return Unit.INSTANCE;
    }
}
