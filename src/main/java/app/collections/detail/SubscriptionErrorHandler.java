package app.collections.detail;

import android.app.Application;

import d1.v.c.Intrinsics;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import app.services.reachability.util.ErrorMapper;

import o1.q.p;

/**
 * Maps a failed subscription lookup onto collectionResult, the same target FirstProfileHandler
 * fills on success.
 */
public final class SubscriptionErrorHandler<T> implements r1.c.d0.e<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public SubscriptionErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override // r1.c.d0.e
    public final void accept(Throwable th) {
        p<Resource<Newspaper>> pVar = this.viewModel.collectionResult;
        Intrinsics.d(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        Application application = collectionDetailViewModel.f_3;
        Intrinsics.d(application, "getApplication()");
        pVar.l(ErrorMapper.map(th, application));
    }
}
