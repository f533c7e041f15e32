/*
 * Converts a failure into an error resource and posts it to the view model's collection result,
 * the field FirstProfileHandler writes a newspaper to on success.
 */
package app.collections.detail;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import app.services.reachability.errors.ErrorMapper;

public final class SubscriptionErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public SubscriptionErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override
    public final void accept(Throwable th) {
        Intrinsics.checkNotNullExpressionValue(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        Application application = collectionDetailViewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        // Unlike CollectionsErrorHandler, this targets collectionResult, not collectionsResult;
        // the two names differ by one letter.
        this.viewModel.collectionResult.setValue(ErrorMapper.toErrorResource(th, application));
    }
}
