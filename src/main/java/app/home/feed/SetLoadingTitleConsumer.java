package app.home.feed;

import app.services.reachability.Resource;
import d1.v.c.j_2;

    /**
     * Publishes each emitted title as a successful title resource.
     */
    public final class SetLoadingTitleConsumer<T> implements r1.c.d0.e {
        public final FeedViewModelImpl viewModel;

        @Override
        public void accept(Object o) {
            String str = (String) o;
            o1.q.p<Resource<String>> pVar = this.viewModel.titleLive;
            j_2.d(str, "it");
            pVar.l(new Resource.Success<>(str, false, 2));
        }

        public SetLoadingTitleConsumer(FeedViewModelImpl feedViewModelImpl) {
            this.viewModel = feedViewModelImpl;
        }
    }
