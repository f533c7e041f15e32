package app.collections.detail;

import android.app.Application;

import d1.v.c.Intrinsics;

import app.services.reachability.Resource;

import app.services.reachability.util.ErrorMapper;

import o1.q.p;

/**
 * Maps a failed profile lookup onto titleResult, so the title observer sees an error instead of a
 * profile id.
 */
public final class ProfileErrorHandler<T> implements r1.c.d0.e<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public ProfileErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override // r1.c.d0.e
    public final void accept(Throwable th) {
        p<Resource<String>> pVar = this.viewModel.titleResult;
        Intrinsics.d(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        Application application = collectionDetailViewModel.f_3;
        Intrinsics.d(application, "getApplication()");
        pVar.l(ErrorMapper.map(th, application));
    }
}
