/*
 * Receives the freshly loaded collection list for a profile, drops the entry whose id matches the
 * collection the view model currently shows, tags the list with the profile id and publishes it as
 * a success on the view model's collections result.
 */
package app.collections.detail;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import kotlin.jvm.internal.Intrinsics;

import app.reader.articles.collections.CollectionList;
import app.services.reachability.Resource;

public final class CollectionRemover implements io.reactivex.functions.Consumer<CollectionList> {
    public final CollectionDetailViewModel viewModel;
    public final String profileId;

    public CollectionRemover(CollectionDetailViewModel collectionDetailViewModel, String str) {
        this.viewModel = collectionDetailViewModel;
        this.profileId = str;
    }

    @Override
    public final void accept(CollectionList collectionList) {
        CollectionList collectionList2 = collectionList;
        int size = collectionList2.size();
        // Only the first match is removed, and the break also stops the loop before the shrunken
        // list is read past its new end with the cached size.
        for (int i = 0; i < size; i++) {
            Collection collection = collectionList2.get(i);
            Intrinsics.checkNotNullExpressionValue(collection, "collection");
            if (Intrinsics.areEqual(collection.id, this.viewModel.collection.id)) {
                collectionList2.remove(i);
                break;
            }
        }
        Intrinsics.checkNotNullExpressionValue(collectionList2, "it");
        collectionList2.profileId = this.profileId;
        this.viewModel.collectionsResult.setValue(new Resource.Success(collectionList2, false, 2));
    }
}
