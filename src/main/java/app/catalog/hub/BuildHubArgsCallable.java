package app.catalog.hub;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.HubItem;

import d1.v.c.Intrinsics;

import app.publications.hub.HubData;
import app.catalog.model.Newspaper;
import app.services.reachability.model.sorting.PrimaryNewspaperComparator;
import app.services.reachability.model.sorting.SecondaryNewspaperComparator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BuildHubArgsCallable<V> implements Callable {
    public final HubViewModel viewModel;
    public final List newspapers;
    public final NewspaperFilter filter;

    public BuildHubArgsCallable(HubViewModel hubViewModel, List newspapers, NewspaperFilter newspaperFilter) {
        this.viewModel = hubViewModel;
        this.newspapers = newspapers;
        this.filter = newspaperFilter;
    }

    @Override
    public Object call() {
        HubData hubData = new HubData(false, null, null, null, null, null, 63);
        HubViewModel hubViewModel = this.viewModel;
        // Title and mode are read when call runs, so they reflect ServiceInitTask only if it has
        // already run.
        hubData.isSingleTitle = hubViewModel.isSingleTitle;
        hubData.title = hubViewModel.pendingTitle;
        // Hub item order comes from this sort with both comparators, not from the input list
        // order.
        Iterable sorted = d1.q.i.a0(this.newspapers, r1.c.g0.a.d3(new PrimaryNewspaperComparator(), new SecondaryNewspaperComparator()));
        ArrayList<HubItem.Newspaper> list = new ArrayList<>(r1.c.g0.a.E(sorted, 10));
        for (Newspaper newspaper : (Iterable<Newspaper>) sorted) {
            // The second flag is true only when not in single-title mode. The other flags are
            // fixed.
            list.add(new HubItem.Newspaper(newspaper, !this.viewModel.isSingleTitle, false, false, false, 28, null));
        }
        Intrinsics.e(list, "<set-?>");
        hubData.newspapers = list;
        NewspaperFilter newspaperFilter = this.filter;
        Intrinsics.e(newspaperFilter, "<set-?>");
        hubData.filter = newspaperFilter;
        return hubData;
    }
}
