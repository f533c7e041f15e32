/*
 * Watches a Resource of a collection list and posts TRUE to the view model's isLoading once the
 * resource is loaded and its list is empty. A non-empty list, a null list or a resource that is
 * not yet loaded posts nothing.
 */
package app.catalog.hub;

import app.client.android.core.util.helpers.FilterFactory;
import app.reader.articles.collections.CollectionList;
import app.services.reachability.Resource;

import java.util.ArrayList;

import androidx.lifecycle.Observer;

public final class EmptyListObserver<T> implements Observer {
    public final HubViewModel viewModel;

    public EmptyListObserver(HubViewModel hubViewModel) {
        this.viewModel = hubViewModel;
    }

    @Override
    public void onChanged(Object obj) {
        Resource resource = (Resource) obj;
        if (FilterFactory.isLoaded(resource)) {
            ArrayList list = (CollectionList) resource.data();
            if (list != null && list.isEmpty()) {
                // postValue lets this run off the main thread, and LiveData delivers the value on
                // the main thread.
                this.viewModel.isLoading.postValue(Boolean.TRUE);
            }
        }
    }
}
