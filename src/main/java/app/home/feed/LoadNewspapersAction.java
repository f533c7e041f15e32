package app.home.feed;

import app.services.reachability.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class LoadNewspapersAction extends Lambda implements Function0 {
    public final HubViewModel owner;
    public final List newspapers;

    public LoadNewspapersAction(HubViewModel hubViewModel, List list) {
        super(0);
        this.owner = hubViewModel;
        this.newspapers = list;
    }

    @Override
    public Object invoke() {
        this.owner.loadingFlag.set(true);
        this.owner.newspapersResource.i(new Resource.Success<>(this.newspapers, false, 2));
        return Unit.INSTANCE;
    }
}
