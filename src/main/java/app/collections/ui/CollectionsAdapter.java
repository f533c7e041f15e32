/*
 * RecyclerView adapter that shows one title per collection. The collections field starts as an
 * empty list and is replaced wholesale by CollectionsObserver, which then calls
 * notifyDataSetChanged. Each bind reads the list's shared profile id and the current selection
 * listener and attaches a CollectionClickListener carrying both.
 */
package app.collections.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import kotlin.jvm.internal.Intrinsics;

import app.reader.articles.collections.CollectionList;

public final class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept non-null: CollectionsObserver swaps in an empty list when a resource has no data.
     */
    public CollectionList collections = new CollectionList(0, 0);
    public CollectionSelectionListener selectionListener;

    public interface CollectionSelectionListener {
        void onCollectionSelected(Collection collection, String str);
    }

    @Override
    public final int getItemCount() {
        return this.collections.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from onCreateViewHolder, which only creates
        // CollectionViewHolder.
        CollectionViewHolder collectionViewHolder = (CollectionViewHolder) holder;
        Intrinsics.checkNotNullParameter(collectionViewHolder, "holder");
        Collection collection = this.collections.get(position);
        Intrinsics.checkNotNullExpressionValue(collection, "collection");
        // The profile id belongs to the whole list, not the row, so every row passes the same
        // value; it must be set before binding or the null check below throws.
        String str = this.collections.profileId;
        Intrinsics.checkNotNullExpressionValue(str, "collections.profileId");
        CollectionSelectionListener collectionSelectionListener = this.selectionListener;
        Intrinsics.checkNotNullParameter(collection, "collection");
        Intrinsics.checkNotNullParameter(str, "profileId");
        TextView textView = collectionViewHolder.title;
        Intrinsics.checkNotNullExpressionValue(textView, "title");
        textView.setText(collection.title);
        collectionViewHolder.itemView.setOnClickListener(new CollectionClickListener(collectionSelectionListener, collection, str));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.collections_item, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new CollectionViewHolder(inflate);
    }
}
