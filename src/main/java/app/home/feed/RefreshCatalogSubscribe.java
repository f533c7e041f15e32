/*
 * The Observable source for a home refresh. On subscribe it empties the fragment's cache map and
 * loader, then fetches the catalog for the service. If the catalog is pending, it sleeps once for
 * 10 seconds on the subscribing thread. It then completes without emitting items, so downstream
 * only sees completion.
 */
package app.home.feed;

import app.catalog.model.Catalog;
import app.catalog.model.CatalogManager;
import com.evsanor.pressreader.android.core.Service;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.jvm.internal.Intrinsics;

    /**
     * Clears the cached entries and resets the loader, then waits while the catalog is still
     * pending before completing.
     */
    public final class RefreshCatalogSubscribe<T> implements ObservableOnSubscribe<Object> {
        public final HomeFragment.Refresh owner;
        public final Service service;

        @Override
        public final void subscribe(ObservableEmitter<Object> emitter) {
            Intrinsics.checkNotNullParameter(emitter, "e");
            // Clearing the entry set removes every mapping from the backing map.
            owner.fragment.getCache().entrySet().clear();
            owner.fragment.getLoader().clear();
            Catalog catalog = CatalogManager.getCatalog(service, true);
            Intrinsics.checkNotNullExpressionValue(catalog, "catalog");
            // The pending state is read only once. A catalog still pending after the 10,000 ms
            // sleep completes anyway, and an interrupt ends the sleep early and is swallowed.
            if (catalog.isPending) {
                try {
                    Thread.sleep(10000L);
                } catch (Exception unused) {
                }
            }

            emitter.onComplete();
        }

        public RefreshCatalogSubscribe(HomeFragment.Refresh refresh, Service service) {
            this.owner = refresh;
            this.service = service;
        }
    }
