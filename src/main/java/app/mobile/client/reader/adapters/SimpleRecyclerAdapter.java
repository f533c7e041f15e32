package app.mobile.client.reader.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows need no particular holder type.
 */
public abstract class SimpleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
