/*
 * A one-argument Kotlin function that refreshes the owning feed fragment's content on each call
 * with a resource.
 */
package app.home.feed;

import app.services.reachability.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RefreshOnRetryLambda extends Lambda implements Function1 {
    public final FeedFragment owner;

    public RefreshOnRetryLambda(FeedFragment feedFragment) {
        super(1);
        this.owner = feedFragment;
    }

    @Override
    public Object invoke(Object obj) {
        // The resource is only checked for null and never inspected, so every non-null value
        // refreshes the content in the same way.
        Intrinsics.checkNotNullParameter((Resource) obj, "");
        this.owner.refreshContent();
        return Unit.INSTANCE;
    }
}
