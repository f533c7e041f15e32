/*
 * Callable that CatalogCache.fetchCatalog runs on the computation scheduler: it gets the service's
 * catalog from CatalogManager and returns whether it is empty.
 */
package app.catalog;

import app.catalog.model.Catalog;
import app.catalog.model.CatalogManager;
import com.evsanor.pressreader.android.core.Service;

import java.util.concurrent.Callable;

public final class CatalogFetchCallable<V> implements Callable {
    public final Service service;

    @Override
    public Object call() {
        Catalog catalog = CatalogManager.get(service);
        return catalog.isEmpty();
    }

    public CatalogFetchCallable(Service service) {
        this.service = service;
    }
}
