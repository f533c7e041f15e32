package app.home.feed;

import app.services.events.CatalogUpdatedEvent;

    /**
     * Refreshes the home fragment on any CatalogUpdatedEvent; the event's contents are never read.
     */
    public final class RefreshOnEventConsumer5<T> implements r1.c.d0.e {
        public final HomeFragment presenter;

        public RefreshOnEventConsumer5(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            CatalogUpdatedEvent catalogUpdatedEvent = (CatalogUpdatedEvent) o;
            this.presenter.refresh();
        }
    }
