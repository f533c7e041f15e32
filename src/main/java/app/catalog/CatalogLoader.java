/*
 * Callable that returns true when the catalog CatalogManager gives for the stored service is
 * empty, and false otherwise. A null catalog fails the not-null check with an exception.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.model.Catalog;
import app.catalog.model.CatalogManager;

import java.util.concurrent.Callable;

public final class CatalogLoader<V> implements Callable {
    public final Service service;

    public CatalogLoader(Service service) {
        this.service = service;
    }

    @Override
    public Object call() {
        Catalog catalog = CatalogManager.get(this.service);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(catalog, "CatalogManager.get(service)");
        return catalog.isEmpty();
    }
}
