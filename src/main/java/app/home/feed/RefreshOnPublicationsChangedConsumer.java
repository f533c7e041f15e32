/*
 * HomeFragment subscribes one of these on each attach, observed on the main thread; every change
 * to the publications starts its hub over.
 */
package app.home.feed;

import app.services.events.PublicationsChangedEvent;
import io.reactivex.functions.Consumer;

    /**
     * Refreshes the home fragment on any PublicationsChangedEvent; the event's contents are never
     * read.
     */
    public final class RefreshOnPublicationsChangedConsumer<T> implements Consumer {
        public final HomeFragment presenter;

        public RefreshOnPublicationsChangedConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            // The cast throws ClassCastException on a value of any other type, so refresh runs
            // only for this event type.
            PublicationsChangedEvent publicationsChangedEvent = (PublicationsChangedEvent) o;
            this.presenter.refresh();
        }
    }
