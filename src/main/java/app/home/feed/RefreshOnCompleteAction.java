/*
 * An Rx Action whose run calls refresh on the HomeFragment it was built with; it keeps no state of
 * its own.
 */
package app.home.feed;

import io.reactivex.functions.Action;

    public final class RefreshOnCompleteAction implements Action {
        public final HomeFragment presenter;

        public RefreshOnCompleteAction(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public final void run() {
            this.presenter.refresh();
        }
    }
