package app.collections.detail;

import android.app.Application;

import d1.v.c.Intrinsics;

import app.reader.articles.collections.CollectionList;
import app.services.reachability.Resource;

import app.services.reachability.util.ErrorMapper;

import o1.q.p;

/**
 * Turns a failed collections load into an error resource on collectionsResult. The view model's
 * application is passed so ErrorMapper can build the error.
 */
public final class CollectionsErrorHandler<T> implements r1.c.d0.e<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public CollectionsErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override // r1.c.d0.e
    public final void accept(Throwable th) {
        p<Resource<CollectionList>> pVar = this.viewModel.collectionsResult;
        Intrinsics.d(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        Application application = collectionDetailViewModel.f_3;
        Intrinsics.d(application, "getApplication()");
        pVar.l(ErrorMapper.map(th, application));
    }
}
