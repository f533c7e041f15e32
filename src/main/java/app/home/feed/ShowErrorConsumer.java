package app.home.feed;

import app.services.reachability.events.AccountEvent;

    /**
     * Every account event passes errorView to l0; the event itself is never read.
     */
    public final class ShowErrorConsumer<T> implements r1.c.d0.e {
        public final HomeFragment presenter;

        public ShowErrorConsumer(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public void accept(Object o) {
            AccountEvent accountEvent = (AccountEvent) o;
            j.b.c.a.a.l0(this.presenter.errorView);
        }
    }
