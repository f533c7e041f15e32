/*
 * Callback that holds a view model and the (service, cid) key of one latest-issues request. When a
 * Resource arrives, it forwards the resource together with that key to onLatestIssuesLoaded and
 * returns Unit. HubItemObserver creates one per newspaper on its feed-disabled path.
 */
package app.catalog.hub;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.services.reachability.Resource;

public final class PairResultLambda extends Lambda implements Function1 {
    public final HubViewModel viewModel;
    public final Pair key;

    public PairResultLambda(HubViewModel hubViewModel, Pair key) {
        super(1);
        this.viewModel = hubViewModel;
        this.key = key;
    }

    @Override
    public Object invoke(Object obj) {
        Resource resource = (Resource) obj;
        Intrinsics.checkNotNullParameter(resource, "it");
        this.viewModel.onLatestIssuesLoaded(resource, this.key);
        return Unit.INSTANCE;
    }
}
