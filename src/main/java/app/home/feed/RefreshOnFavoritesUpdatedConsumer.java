/*
 * HomeFragment subscribes one of these on each attach, observed on the main thread; every
 * favorites update starts its hub over.
 */
package app.home.feed;

import app.events.FavoritesUpdatedEvent;
import io.reactivex.functions.Consumer;

    /**
     * Refreshes the home fragment on any FavoritesUpdatedEvent; the event's contents are never
     * read.
     */
    public final class RefreshOnFavoritesUpdatedConsumer<T> implements Consumer {
        public final HomeFragment presenter;

        public RefreshOnFavoritesUpdatedConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            // The cast throws ClassCastException on a value of any other type, so refresh runs
            // only for this event type.
            FavoritesUpdatedEvent favoritesUpdatedEvent = (FavoritesUpdatedEvent) o;
            this.presenter.refresh();
        }
    }
