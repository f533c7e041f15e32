package app.home.feed;

import app.services.reachability.Resource;
import d1.v.c.j_2;

    public final class SetMastheadHandler extends d1.v.c.l implements d1.v.b.l {
        public final SearchViewModel viewModel;

        public SetMastheadHandler(SearchViewModel searchViewModel) {
            super(1);
            this.viewModel = searchViewModel;
        }

        /**
         * Passes every resource state, including loading and error, to setSearchResult without
         * filtering.
         */
        @Override
        public Object r(Object o) {
            Resource resource2 = (Resource) o;
            j_2.e(resource2, "it");
            this.viewModel.setSearchResult(resource2);
            return d1.o.a;
        }
    }
