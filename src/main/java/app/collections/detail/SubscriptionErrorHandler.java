package app.collections.detail;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import app.services.reachability.errors.ErrorMapper;

import androidx.lifecycle.MutableLiveData;

/**
 * Maps a failed subscription lookup onto collectionResult, the same target FirstProfileHandler
 * fills on success.
 */
public final class SubscriptionErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public SubscriptionErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override
    public final void accept(Throwable th) {
        MutableLiveData<Resource<Newspaper>> pVar = this.viewModel.collectionResult;
        Intrinsics.checkNotNullExpressionValue(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        Application application = collectionDetailViewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        pVar.setValue(ErrorMapper.toErrorResource(th, application));
    }
}
