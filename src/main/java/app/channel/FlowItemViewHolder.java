/*
 * Base RecyclerView holder for native-flow items: subclasses fill the row in bind and may release
 * it in unbind, which does nothing by default.
 */
package app.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.Service;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;
import app.mobile.client.reader.reading.nativeflow.items.IItemIdProvider;
import app.mobile.client.reader.reading.pages.callbacks.PageCallback;
import app.reader.articles.feed.AdapterContext;
import scope.item.ItemScope;

/**
 * The holder of one item of a native-flow list: bound to an item of the service, unbound when its
 * row is recycled.
 */
public abstract class FlowItemViewHolder<T extends IItemIdProvider> extends RecyclerView.ViewHolder {

    public FlowItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Callers may pass null for the last three arguments, as ChannelController does for the
     * channel header.
     */
    public abstract void bind(Service service, T item, NativeFlowListener listener, ItemScope disposable, AdapterContext adapterContext, PageCallback callback);

    public void unbind() {
    }
}
