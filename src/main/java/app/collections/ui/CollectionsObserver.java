/*
 * Reacts to each collections resource by pushing its data into the popup's list and updating the
 * loading view. The adapter is created on the first emission, with a CollectionSelectionHandler as
 * listener, and reused afterwards. The fragment's recycler and loading views are each checked for
 * null, so an update arriving without one of them skips only that half.
 */
package app.collections.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.view.LoadingStatusView;

import kotlin.jvm.internal.Intrinsics;

import app.reader.articles.collections.CollectionList;
import app.services.reachability.Resource;

import app.ui.status.LoadingStatusHelper;

import androidx.lifecycle.Observer;

public final class CollectionsObserver implements Observer<Resource<CollectionList>> {
    public final CollectionsPopupFragment fragment;

    public CollectionsObserver(CollectionsPopupFragment collectionsPopupFragment) {
        this.fragment = collectionsPopupFragment;
    }

    @Override
    public final void onChanged(Resource<CollectionList> resource) {
        CollectionsPopupFragment collectionsPopupFragment = this.fragment;
        CollectionList data = resource.getData();
        RecyclerView recyclerView = collectionsPopupFragment.recyclerView;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Any other adapter type is discarded and replaced, so the list is always driven by a
            // CollectionsAdapter.
            if (!(adapter instanceof CollectionsAdapter)) {
                adapter = null;
            }
            CollectionsAdapter collectionsAdapter = (CollectionsAdapter) adapter;
            if (collectionsAdapter == null) {
                collectionsAdapter = new CollectionsAdapter();
                collectionsAdapter.selectionListener = new CollectionSelectionHandler(collectionsPopupFragment);
                recyclerView.setAdapter(collectionsAdapter);
            }
            // A resource may carry no data; an empty list then clears the rows instead of keeping
            // stale ones.
            if (data == null) {
                data = new CollectionList(0, 0);
            }
            Intrinsics.checkNotNullParameter(data, "<set-?>");
            collectionsAdapter.collections = data;
            collectionsAdapter.notifyDataSetChanged();
        }
        CollectionsPopupFragment collectionsPopupFragment2 = this.fragment;
        LoadingStatusView loadingStatusView = collectionsPopupFragment2.loadingView;
        if (loadingStatusView != null) {
            // The fragment's empty-result text is handed to the helper along with the resource.
            LoadingStatusHelper.show(resource, loadingStatusView, null, collectionsPopupFragment2.getString(R.string.collections_empty_result));
        }
    }
}
