/*
 * Reports whether the Catalog that CatalogManager returns for the repository's current service is
 * empty, as the boxed Boolean result of call.
 */
package app.catalog;

import app.catalog.model.Catalog;
import app.catalog.model.CatalogManager;

import java.util.concurrent.Callable;

public final class ServiceCatalogCallable<V> implements Callable {
    public final CatalogRepository repository;

    @Override
    public Object call() {
        Catalog catalog = CatalogManager.get(repository.getService());
        return catalog.isEmpty();
    }

    public ServiceCatalogCallable(CatalogRepository repository) {
        this.repository = repository;
    }
}
