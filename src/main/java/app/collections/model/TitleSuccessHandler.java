/*
 * Only index 0 reaches titleResult, so the order of the lookup decides which match wins. A null
 * list is treated like an empty one and gives an Error with an empty message and no data.
 */
package app.collections.model;

import java.util.List;

import app.catalog.model.Newspaper;
import app.services.reachability.Resource;
import io.reactivex.functions.Consumer;

/**
 * Puts the first title found for the cid on titleResult; no title found is an error.
 */
public final class TitleSuccessHandler implements Consumer<List<Newspaper>> {
    public final CollectionsViewModel viewModel;

    public TitleSuccessHandler(CollectionsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(List<Newspaper> list) {
        if (list == null || list.isEmpty()) {
            viewModel.titleResult.setValue(new Resource.Error<>("", false, null, false, 12));
        } else {
            viewModel.titleResult.setValue(new Resource.Success<>(list.get(0), false, 2));
        }
    }
}
