package app.home.feed;

import app.services.config.ClientConfigService;
import com.evsanor.pressreader.android.core.Service;
import d1.v.c.j_2;

import java.util.Objects;

    /**
     * Stores the client configuration value for the active service into the search view model's
     * clientConfig.
     */
    public final class LoadClientConfigAction implements r1.c.d0.a {
        public final SearchViewModel viewModel;

        @Override
        public final void run() {
            Service e = j.b.c.a.a.e("ServiceLocator.getInstance()");
            // With no active service, clientConfig is left unchanged.
            if (e != null) {
                SearchViewModel searchViewModel = this.viewModel;
                Object f = ClientConfigService.getUrl(e).f();
                j_2.d(f, "ClientConfigService.getT…rl(service).blockingGet()");
                String str = (String) f;
                Objects.requireNonNull(searchViewModel);
                j_2.e(str, "<set-?>");
                searchViewModel.clientConfig = str;
            }
        }

        public LoadClientConfigAction(SearchViewModel searchViewModel) {
            this.viewModel = searchViewModel;
        }
    }
