/*
 * Collects the cid of every title in one service's catalog into a new list, in the order titles()
 * returns them. All of the work happens inside call, on whichever thread runs it.
 */
package app.services.reachability.api;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.model.CatalogManager;
import app.catalog.model.Newspaper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The cids of the titles of a service's catalog, loading the catalog when needed.
 */
public final class ServiceItemsCallable implements Callable<List<String>> {
    public final Service service;

    public ServiceItemsCallable(Service service) {
        this.service = service;
    }

    @Override
    public List<String> call() {
        List<String> cids = new ArrayList<>();
        // Duplicate cids are kept, and an empty catalog gives an empty list.
        for (Newspaper newspaper : CatalogManager.get(service).titles()) {
            cids.add(newspaper.cid);
        }
        return cids;
    }
}
