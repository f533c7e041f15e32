/*
 * Reports, as a boxed Boolean, whether a service's catalog is empty, asking CatalogManager on the
 * thread that runs call.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.model.Catalog;
import app.catalog.model.CatalogManager;

import java.util.concurrent.Callable;

/**
 * Fetches the catalog of one service through CatalogManager, on whatever thread runs call().
 */
public final class CatalogEmptyCallable<V> implements Callable<Object> {
    public final Service service;

    public CatalogEmptyCallable(Service service) {
        this.service = service;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        Catalog catalog = CatalogManager.get(this.service);
        // Only the emptiness flag leaves this method; the catalog itself is not returned.
        return catalog.isEmpty();
    }
}
