/*
 * A no-argument Kotlin function that calls the feed fragment's refreshContent and returns Unit,
 * for code that expects a Function0.
 */
package app.home.feed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshAction extends Lambda implements Function0 {
    public final FeedFragment owner;

    public RefreshAction(FeedFragment feedFragment) {
        super(0);
        this.owner = feedFragment;
    }

    @Override
    public Object invoke() {
        this.owner.refreshContent();
        return Unit.INSTANCE;
    }
}
