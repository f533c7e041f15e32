/*
 * An RxJava error consumer: it maps the throwable through ErrorMapper with the view model's
 * application and sets the result on collectionsResult. Because it uses LiveData.setValue, it must
 * run on the main thread.
 */
package app.collections.model;

import app.services.reachability.errors.ErrorMapper;
import io.reactivex.functions.Consumer;

/**
 * Puts a failed collections load on collectionsResult as an error, which Retry then clears.
 */
public final class CollectionsErrorHandler implements Consumer<Throwable> {
    public final CollectionsViewModel viewModel;

    public CollectionsErrorHandler(CollectionsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Throwable th) {
        viewModel.collectionsResult.setValue(ErrorMapper.toErrorResource(th, viewModel.getApplication()));
    }
}
