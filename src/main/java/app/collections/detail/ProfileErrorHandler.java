/*
 * Maps a failure while resolving the profile into an error resource and posts it to the view
 * model's title result, the same field ProfileLoader fills with the profile id on success.
 */
package app.collections.detail;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import app.services.reachability.errors.ErrorMapper;

public final class ProfileErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public ProfileErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override
    public final void accept(Throwable th) {
        Intrinsics.checkNotNullExpressionValue(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        // ErrorMapper takes the application, fetched from the view model, to build the resource.
        Application application = collectionDetailViewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        this.viewModel.titleResult.setValue(ErrorMapper.toErrorResource(th, application));
    }
}
