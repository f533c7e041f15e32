package app.home.feed;

import app.services.reachability.events.CatalogRefreshEvent;

    /**
     * Refreshes the home fragment on any CatalogRefreshEvent; the event's contents are never read.
     */
    public final class RefreshOnEventConsumer3<T> implements r1.c.d0.e {
        public final HomeFragment presenter;

        public RefreshOnEventConsumer3(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            CatalogRefreshEvent catalogRefreshEvent = (CatalogRefreshEvent) o;
            this.presenter.refresh();
        }
    }
