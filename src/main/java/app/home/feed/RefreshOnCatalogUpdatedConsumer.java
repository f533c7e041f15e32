/*
 * HomeFragment adds one of these to its bus subscriptions on attach; each catalog update starts
 * the hub over on the main thread.
 */
package app.home.feed;

import app.services.events.CatalogUpdatedEvent;
import io.reactivex.functions.Consumer;

    /**
     * Refreshes the home fragment on any CatalogUpdatedEvent; the event's contents are never read.
     */
    public final class RefreshOnCatalogUpdatedConsumer<T> implements Consumer {
        public final HomeFragment presenter;

        public RefreshOnCatalogUpdatedConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            // The cast throws ClassCastException on a value of any other type, so refresh runs
            // only for this event type.
            CatalogUpdatedEvent catalogUpdatedEvent = (CatalogUpdatedEvent) o;
            this.presenter.refresh();
        }
    }
