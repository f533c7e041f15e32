/*
 * Callback that passes a Resource to the view model's mapIssues and returns Unit. HubItemObserver
 * gives it to issuesLimiter for the joined-cid request, where one result covers all titles.
 */
package app.catalog.hub;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.services.reachability.Resource;

public final class ViewModelLambda extends Lambda implements Function1 {
    public final HubViewModel viewModel;

    public ViewModelLambda(HubViewModel hubViewModel) {
        super(1);
        this.viewModel = hubViewModel;
    }

    @Override
    public Object invoke(Object obj) {
        Resource resource = (Resource) obj;
        Intrinsics.checkNotNullParameter(resource, "it");
        this.viewModel.mapIssues(resource);
        return Unit.INSTANCE;
    }
}
