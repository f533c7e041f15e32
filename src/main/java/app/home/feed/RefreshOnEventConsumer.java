package app.home.feed;

import app.events.FavoritesUpdatedEvent;

    /**
     * Refreshes the home fragment on any FavoritesUpdatedEvent; the event's contents are never
     * read.
     */
    public final class RefreshOnEventConsumer<T> implements r1.c.d0.e {
        public final HomeFragment presenter;

        public RefreshOnEventConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            FavoritesUpdatedEvent favoritesUpdatedEvent = (FavoritesUpdatedEvent) o;
            this.presenter.refresh();
        }
    }
