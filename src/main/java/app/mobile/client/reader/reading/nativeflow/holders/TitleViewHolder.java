/*
 * Wraps one inflated row and caches its title view, looked up once here so that binding does not
 * search the view tree again.
 */
package app.mobile.client.reader.reading.nativeflow.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.freerange360.mpp.ThisIsLondon.R;

/**
 * A row that shows one title.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        // If the row's layout has no R.id.title view, findViewById returns null and titleView
        // stays null.
        titleView = itemView.findViewById(R.id.title);
    }
}
