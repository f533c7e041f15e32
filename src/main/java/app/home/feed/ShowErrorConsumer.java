/*
 * Writes directly to HomeFragment's errorView field, so that view must exist when an event
 * arrives. GONE also removes the view from the layout, unlike INVISIBLE.
 */
package app.home.feed;

import android.view.View;

import app.services.reachability.events.AccountEvent;
import io.reactivex.functions.Consumer;

    /**
     * Every account event hides errorView; the event itself is never read.
     */
    public final class ShowErrorConsumer<T> implements Consumer {
        public final HomeFragment presenter;

        public ShowErrorConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            AccountEvent accountEvent = (AccountEvent) o;
            this.presenter.errorView.setVisibility(View.GONE);
        }
    }
