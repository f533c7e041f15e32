package app.home.feed;

import app.services.errors.ErrorMapper;
import app.services.reachability.Resource;
import d1.v.c.j_2;

    /**
     * Replaces the title with an error resource built from the throwable and the view model's
     * errorTitle.
     */
    public final class ShowErrorTitleConsumer<T> implements r1.c.d0.e {
        public final FeedViewModelImpl viewModel;

        @Override
        public void accept(Object o) {
            Throwable th = (Throwable) o;
            o1.q.p<Resource<String>> pVar = this.viewModel.titleLive;
            j_2.d(th, "it");
            pVar.l(ErrorMapper.toErrorResource(th, this.viewModel.errorTitle));
        }

        public ShowErrorTitleConsumer(FeedViewModelImpl feedViewModelImpl) {
            this.viewModel = feedViewModelImpl;
        }
    }
