package app.collections.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.core.R;

/**
 * Row holder that finds the title view once, when the holder is created.
 */
public final class CollectionViewHolder extends RecyclerView.a0 {
    public final TextView title;

    public CollectionViewHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.title);
    }
}
