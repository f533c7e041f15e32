package app.catalog.hub;

import d1.Unit;
import d1.v.b.Function1;
import d1.v.c.Intrinsics;
import d1.v.c.Lambda;

import app.services.reachability.Resource;

/**
 * Callback for the combined fetch: the whole resource goes to mapIssues with no per-key routing.
 */
public final class ViewModelLambda extends Lambda implements Function1 {
    public final HubViewModel viewModel;

    public ViewModelLambda(HubViewModel hubViewModel) {
        super(1);
        this.viewModel = hubViewModel;
    }

    @Override
    public Object invoke(Object obj) {
        Resource resource = (Resource) obj;
        Intrinsics.e(resource, "it");
        this.viewModel.mapIssues(resource);
        return Unit.INSTANCE;
    }
}
