/*
 * Turns a failure from the collections load into an error resource and posts it to the same
 * collections result that CollectionRemover fills on success.
 */
package app.collections.detail;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import app.services.reachability.errors.ErrorMapper;

public final class CollectionsErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public CollectionsErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override
    public final void accept(Throwable th) {
        Intrinsics.checkNotNullExpressionValue(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        Application application = collectionDetailViewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        // ProfileLoader subscribes this handler with observeOn(AndroidSchedulers.mainThread()), so
        // the error is delivered on the main thread.
        this.viewModel.collectionsResult.setValue(ErrorMapper.toErrorResource(th, application));
    }
}
