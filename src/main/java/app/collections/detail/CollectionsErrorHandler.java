package app.collections.detail;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

import app.reader.articles.collections.CollectionList;
import app.services.reachability.Resource;

import app.services.reachability.errors.ErrorMapper;

import androidx.lifecycle.MutableLiveData;

/**
 * Turns a failed collections load into an error resource on collectionsResult. The view model's
 * application is passed so ErrorMapper can build the error.
 */
public final class CollectionsErrorHandler implements io.reactivex.functions.Consumer<Throwable> {
    public final CollectionDetailViewModel viewModel;

    public CollectionsErrorHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override
    public final void accept(Throwable th) {
        MutableLiveData<Resource<CollectionList>> pVar = this.viewModel.collectionsResult;
        Intrinsics.checkNotNullExpressionValue(th, "it");
        CollectionDetailViewModel collectionDetailViewModel = this.viewModel;
        Application application = collectionDetailViewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        pVar.setValue(ErrorMapper.toErrorResource(th, application));
    }
}
