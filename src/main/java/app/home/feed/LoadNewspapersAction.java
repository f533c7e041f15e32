package app.home.feed;

import app.catalog.model.Catalog;
import app.services.reachability.Resource;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class LoadNewspapersAction extends Lambda implements Function0 {
    public final HubViewModel owner;
    public final List newspapers;
    /** As the event that a catalog finished updating: that catalog. */
    public final Catalog catalog;

    public LoadNewspapersAction(HubViewModel hubViewModel, List list) {
        super(0);
        this.owner = hubViewModel;
        this.newspapers = list;
        this.catalog = null;
    }

    /** The event posted when the catalog finished updating, with its titles. */
    public LoadNewspapersAction(Catalog catalog, List list) {
        super(0);
        this.owner = null;
        this.newspapers = list;
        this.catalog = catalog;
    }

    @Override
    public Object invoke() {
        this.owner.loadingFlag.set(true);
        this.owner.newspapersResource.postValue(new Resource.Success<>(this.newspapers, false, 2));
        return Unit.INSTANCE;
    }
}
