/*
 * Click listener bound to one list row that forwards that row's collection and the list's profile
 * id to a selection listener.
 */
package app.collections.ui;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionClickListener implements View.OnClickListener {
    public final CollectionsAdapter.CollectionSelectionListener selectionListener;
    public final Collection collection;
    public final String profileId;

    public CollectionClickListener(CollectionsAdapter.CollectionSelectionListener collectionSelectionListener, Collection collection, String str) {
        this.selectionListener = collectionSelectionListener;
        this.collection = collection;
        this.profileId = str;
    }

    @Override
    public final void onClick(View view) {
        CollectionsAdapter.CollectionSelectionListener collectionSelectionListener = this.selectionListener;
        // The listener is captured when the row is bound and may be null, in which case a click
        // does nothing; setting one later does not reach rows already bound.
        if (collectionSelectionListener != null) {
            collectionSelectionListener.onCollectionSelected(this.collection, this.profileId);
        }
    }
}
