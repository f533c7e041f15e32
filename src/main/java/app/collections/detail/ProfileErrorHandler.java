package app.collections.detail;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import app.services.reachability.Resource;

import app.services.reachability.errors.ErrorMapper;

import androidx.lifecycle.MutableLiveData;

/**
 * Maps a failed profile lookup onto titleResult, so the title observer sees an error instead of a
 * profile id.
 */
public final class ProfileErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public ProfileErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override
    public final void accept(Throwable th) {
        MutableLiveData<Resource<String>> pVar = this.viewModel.titleResult;
        Intrinsics.checkNotNullExpressionValue(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        Application application = collectionDetailViewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        pVar.setValue(ErrorMapper.toErrorResource(th, application));
    }
}
