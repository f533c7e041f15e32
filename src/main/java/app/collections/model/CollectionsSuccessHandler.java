/*
 * An RxJava success consumer: it wraps the loaded list in a Resource.Success and sets it on
 * collectionsResult, replacing any error that CollectionsErrorHandler left there. setValue must
 * run on the main thread.
 */
package app.collections.model;

import app.reader.articles.collections.CollectionList;
import app.services.reachability.Resource;
import io.reactivex.functions.Consumer;

/**
 * Puts the loaded collections on collectionsResult.
 */
public final class CollectionsSuccessHandler implements Consumer<CollectionList> {
    public final CollectionsViewModel viewModel;

    public CollectionsSuccessHandler(CollectionsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(CollectionList list) {
        viewModel.collectionsResult.setValue(new Resource.Success<>(list, false, 2));
    }
}
