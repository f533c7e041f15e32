package app.home.feed;

import app.catalog.model.Catalog;
import app.catalog.model.CatalogManager;
import com.evsanor.pressreader.android.core.Service;
import d1.v.c.j_2;

    /**
     * Clears the cached entries and resets the loader, then waits while the catalog is still
     * pending before completing.
     */
    public final class RefreshCatalogSubscribe<T> implements r1.c.r<Object> {
        public final HomeFragment.Refresh owner;
        public final Service service;

        @Override
        public final void a(r1.c.q<Object> emitter) {
            j_2.e(emitter, "e");
            // The cache and loader are cleared before the catalog is fetched, so nothing from the
            // previous catalog survives into the refresh.
            owner.fragment.cache.entries.clear();
            owner.fragment.loader.reset();
            Catalog catalog = CatalogManager.getCatalog(service, true);
            j_2.d(catalog, "catalog");
            // Waits a fixed 10 seconds at most once. Completion follows whether or not the catalog
            // is still pending afterwards, and an interrupted sleep just ends the wait early.
            if (catalog.isPending) {
                try {
                    Thread.sleep(10000L);
                } catch (Exception unused) {
                }
            }

            ((r1.c.e0.e.e.d.a) emitter).onComplete();
        }

        public RefreshCatalogSubscribe(HomeFragment.Refresh refresh, Service service) {
            this.owner = refresh;
            this.service = service;
        }
    }
