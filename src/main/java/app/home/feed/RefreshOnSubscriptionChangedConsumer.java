/*
 * HomeFragment subscribes one of these on each attach, observed on the main thread; every
 * subscription change starts its hub over.
 */
package app.home.feed;

import app.events.SubscriptionChangedEvent;
import io.reactivex.functions.Consumer;

    /**
     * Refreshes the home fragment on any SubscriptionChangedEvent; the event's contents are never
     * read.
     */
    public final class RefreshOnSubscriptionChangedConsumer<T> implements Consumer {
        public final HomeFragment presenter;

        public RefreshOnSubscriptionChangedConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            // The cast throws ClassCastException on a value of any other type, so refresh runs
            // only for this event type.
            SubscriptionChangedEvent subscriptionChangedEvent = (SubscriptionChangedEvent) o;
            this.presenter.refresh();
        }
    }
