package app.collections.detail;

import d1.v.c.Intrinsics;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import java.util.List;

import o1.q.p;

/**
 * Handles the newspaper lookup by sending only the first newspaper of the list to
 * collectionResult.
 */
public final class FirstProfileHandler<T> implements r1.c.d0.e<List<Newspaper>> {
    public final CollectionDetailViewModel viewModel;

    public FirstProfileHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override // r1.c.d0.e
    public final void accept(List<Newspaper> list) {
        List<Newspaper> list2 = list;
        // A null or empty list becomes an error with an empty message, so observers never get a
        // success without a newspaper.
        if (list2 == null || list2.size() <= 0) {
            this.viewModel.collectionResult.l(new Resource.Error("", false, null, false, 12));
            return;
        }
        p<Resource<Newspaper>> pVar = this.viewModel.collectionResult;
        Newspaper first = d1.q.i.r(list2);
        Intrinsics.d(first, "it.first()");
        pVar.l(new Resource.Success(first, false, 2));
    }
}
