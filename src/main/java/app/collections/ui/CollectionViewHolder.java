/*
 * Holds a list row's view and caches its title TextView, looked up once by id so binding need not
 * search the row again.
 */
package app.collections.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freerange360.mpp.ThisIsLondon.R;

public final class CollectionViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public CollectionViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
    }
}
