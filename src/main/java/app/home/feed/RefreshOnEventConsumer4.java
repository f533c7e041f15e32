package app.home.feed;

import app.events.SubscriptionChangedEvent;

    /**
     * Refreshes the home fragment on any SubscriptionChangedEvent; the event's contents are never
     * read.
     */
    public final class RefreshOnEventConsumer4<T> implements r1.c.d0.e {
        public final HomeFragment presenter;

        public RefreshOnEventConsumer4(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            SubscriptionChangedEvent subscriptionChangedEvent = (SubscriptionChangedEvent) o;
            this.presenter.refresh();
        }
    }
