/*
 * The error consumer of the title lookup. It passes the throwable through ErrorMapper with the
 * view model's application, so observers of titleResult see the failure as a Resource error.
 */
package app.collections.model;

import app.services.reachability.errors.ErrorMapper;
import io.reactivex.functions.Consumer;

/**
 * Puts a failed title lookup on titleResult as an error.
 */
public final class TitleErrorHandler implements Consumer<Throwable> {
    public final CollectionsViewModel viewModel;

    public TitleErrorHandler(CollectionsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Throwable th) {
        viewModel.titleResult.setValue(ErrorMapper.toErrorResource(th, viewModel.getApplication()));
    }
}
