/*
 * Receives the cid list from loadCids and starts the newspaper load for it. An empty list is
 * stored as an empty Success and reported at once. Otherwise newspapers becomes Loading, and a
 * filter restricted to this service and these cids goes to catalogService.loadCatalog.
 * FilterNewspapersLambda later reports that result through onResult.
 */
package app.catalog.load;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import kotlin.jvm.functions.Function1;

import app.common.filters.FilterFactory;
import app.services.reachability.Resource;

import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Consumer;

public final class CidsLoadedConsumer<T> implements Consumer {
    public final CatalogLoader owner;
    public final Function1 onResult;
    public final Service service;

    public CidsLoadedConsumer(CatalogLoader catalogLoader, Function1 onResult, Service service) {
        this.owner = catalogLoader;
        this.onResult = onResult;
        this.service = service;
    }

    @Override
    public void accept(Object obj) {
        List list = (List) obj;
        if (list.isEmpty()) {
            // No catalog request is made for an empty cid list.
            this.owner.setNewspapers(new Resource.Success(Collections.emptyList(), false, 2));
            this.onResult.invoke(this.owner.newspapers);
            return;
        }
        this.owner.setNewspapers(new Resource.Loading<>(null, false, 3));
        NewspaperFilter filter = FilterFactory.createFilter();
        filter.setService(this.service);
        filter.setCids(list);
        // onResult is not called here. It is called only once FilterNewspapersLambda receives the
        // catalog result.
        this.owner.catalogService.loadCatalog(filter, new FilterNewspapersLambda(this, list));
    }
}
