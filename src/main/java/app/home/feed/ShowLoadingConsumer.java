package app.home.feed;

import app.services.reachability.Resource;

    /**
     * Runs with the subscription's disposable, which it ignores, and switches the title to loading
     * with no data.
     */
    public final class ShowLoadingConsumer<T> implements r1.c.d0.e {
        public final FeedViewModelImpl viewModel;

        @Override
        public void accept(Object o) {
            r1.c.c0.b disposable = (r1.c.c0.b) o;
            this.viewModel.titleLive.i(new Resource.Loading<>(null, false, 3));
        }

        public ShowLoadingConsumer(FeedViewModelImpl feedViewModelImpl) {
            this.viewModel = feedViewModelImpl;
        }
    }
