/*
 * Builds the HubData snapshot for the hub screen from the view model's title state, a newspaper
 * list and a filter. call() copies isSingleTitle and pendingTitle from the view model, sorts the
 * newspapers, wraps each one as a hub item and attaches the filter. The view model's fields are
 * read when call() runs, not at construction. Values set in between, such as those written by
 * ServiceInitTask, are the ones that end up in the result.
 */
package app.catalog.hub;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.HubItem;

import kotlin.jvm.internal.Intrinsics;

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
        HubData hubData = new HubData();
        HubViewModel hubViewModel = this.viewModel;
        hubData.isSingleTitle = hubViewModel.isSingleTitle;
        hubData.title = hubViewModel.pendingTitle;
        // The primary comparator decides first, and the secondary one is used only when the
        // primary ranks two newspapers equal. sortedWith returns a new list, so the caller's
        // newspapers list keeps its order.
        Iterable sorted = kotlin.collections.CollectionsKt.sortedWith(this.newspapers, new PrimaryNewspaperComparator().thenComparing(new SecondaryNewspaperComparator()));
        ArrayList<HubItem.Newspaper> list = new ArrayList<>();
        for (Newspaper newspaper : (Iterable<Newspaper>) sorted) {
            // Each item gets the inverse of isSingleTitle, so in single-title mode every item is
            // built with false.
            list.add(new HubItem.Newspaper(newspaper, !this.viewModel.isSingleTitle));
        }
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        hubData.newspapers = list;
        NewspaperFilter newspaperFilter = this.filter;
        Intrinsics.checkNotNullParameter(newspaperFilter, "<set-?>");
        hubData.filter = newspaperFilter;
        return hubData;
    }
}
