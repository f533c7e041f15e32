package app.home.feed;

    /**
     * Refreshes the home fragment each time it runs.
     */
    public final class RefreshOnCompleteAction implements r1.c.d0.a {
        public final HomeFragment presenter;

        public RefreshOnCompleteAction(HomeFragment homeFragment) {
            this.presenter = homeFragment;
        }

        @Override
        public final void run() {
            this.presenter.refresh();
        }
    }
