package app.home.feed;

import app.services.errors.ErrorMapper;
import app.services.reachability.Resource;
import com.freerange360.mpp.ThisIsLondon.R;
import d1.v.c.j_2;

    public final class ShowContactErrorConsumer<T> implements r1.c.d0.e {
        public final SearchViewModel viewModel;

        /**
         * Every error gets the same server-contact message; the throwable reaches only the stack
         * trace.
         */
        @Override
        public void accept(Object o) {
            ((Throwable) o).printStackTrace();
            o1.q.p viewModelLive = this.viewModel.viewModelLive;
            Object d = viewModelLive.d();
            j_2.c(d);
            Resource resource = (Resource) d;
            String j = ErrorMapper.getString(this.viewModel, R.string.error_contacting_server);
            // The error carries the data already held, so earlier results stay available next to
            // the message.
            Object d2 = this.viewModel.viewModelLive.d();
            j_2.c(d2);
            Object data = ((Resource) d2).getData();
            j_2.e(j, "message");
            viewModelLive.l(new Resource.Error<>(j, true, data, false));
        }

        public ShowContactErrorConsumer(SearchViewModel searchViewModel) {
            this.viewModel = searchViewModel;
        }
    }
