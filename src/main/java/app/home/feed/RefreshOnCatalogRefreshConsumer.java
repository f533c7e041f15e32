/*
 * HomeFragment subscribes one of these to the event bus on each attach, on the main thread; each
 * accept starts its hub over.
 */
package app.home.feed;

import app.services.reachability.events.CatalogRefreshEvent;
import io.reactivex.functions.Consumer;

    /**
     * Refreshes the home fragment on any CatalogRefreshEvent; the event's contents are never read.
     */
    public final class RefreshOnCatalogRefreshConsumer<T> implements Consumer {
        public final HomeFragment presenter;

        public RefreshOnCatalogRefreshConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            // The cast throws ClassCastException on a value of any other type, so refresh runs
            // only for this event type.
            CatalogRefreshEvent catalogRefreshEvent = (CatalogRefreshEvent) o;
            this.presenter.refresh();
        }
    }
