/*
 * Completes the collections popup when a row is chosen: it packs the popup model's cid, the chosen
 * collection and its profile id into an Intent and finishes the fragment with result code -1.
 */
package app.collections.ui;

import android.content.Intent;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import kotlin.jvm.internal.Intrinsics;

import app.collections.model.CollectionsFragmentModel;

public final class CollectionSelectionHandler implements CollectionsAdapter.CollectionSelectionListener {
    public final CollectionsPopupFragment fragment;

    public CollectionSelectionHandler(CollectionsPopupFragment collectionsPopupFragment) {
        this.fragment = collectionsPopupFragment;
    }

    @Override
    public void onCollectionSelected(Collection collection, String str) {
        Intrinsics.checkNotNullParameter(collection, "collection");
        Intrinsics.checkNotNullParameter(str, "profileId");
        Intent intent = new Intent();
        CollectionsFragmentModel collectionsFragmentModel = this.fragment.vm;
        // vm is a late-initialised property; reaching this before it is set throws an
        // UninitializedPropertyAccessException instead of returning a result.
        if (collectionsFragmentModel != null) {
            intent.putExtra("COLLECTIONS_CID", collectionsFragmentModel.getCid());
            intent.putExtra("SELECTED_COLLECTION", collection);
            intent.putExtra("SELECTED_COLLECTION_PROFILE_ID", str);
            // -1 equals Activity.RESULT_OK.
            this.fragment.finish(-1, intent);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("vm");
        throw null;
    }
}
