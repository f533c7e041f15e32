package app.catalog.hub;

import d1.Pair;
import d1.Unit;
import d1.v.b.Function1;
import d1.v.c.Intrinsics;
import d1.v.c.Lambda;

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
        Intrinsics.e(resource, "it");
        // The key is fixed at construction, so a late result is attributed to the same service and
        // cid pair that was requested.
        this.viewModel.onLatestIssuesLoaded(resource, this.key);
        return Unit.INSTANCE;
    }
}
