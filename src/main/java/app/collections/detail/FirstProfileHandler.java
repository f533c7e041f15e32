/*
 * Publishes the first newspaper of a loaded list as a success on the view model's collection
 * result, or an error resource when there is none.
 */
package app.collections.detail;

import kotlin.jvm.internal.Intrinsics;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import java.util.List;

public final class FirstProfileHandler implements io.reactivex.functions.Consumer<List<Newspaper>> {
    public final CollectionDetailViewModel viewModel;

    public FirstProfileHandler(CollectionDetailViewModel collectionDetailViewModel) {
        this.viewModel = collectionDetailViewModel;
    }

    @Override
    public final void accept(List<Newspaper> list) {
        List<Newspaper> list2 = list;
        // A null or empty list yields an error with an empty message instead of the exception that
        // first() would throw on an empty list.
        if (list2 == null || list2.size() <= 0) {
            this.viewModel.collectionResult.setValue(new Resource.Error("", false, null, false, 12));
            return;
        }
        Newspaper first = kotlin.collections.CollectionsKt.first(list2);
        Intrinsics.checkNotNullExpressionValue(first, "it.first()");
        this.viewModel.collectionResult.setValue(new Resource.Success(first, false, 2));
    }
}
