package app.home.feed;

import app.services.config.ClientConfigService;
import com.evsanor.pressreader.android.core.Service;
import d1.v.c.j_2;

import java.util.Objects;

    /**
     * Loads the client configuration value and client locale for the active service into the hub
     * view model.
     */
    public final class LoadConfigAction implements r1.c.d0.a {
        public final HubViewModel presenter;

        @Override
        public final void run() {
            Service e = j.b.c.a.a.e("ServiceLocator.getInstance()");
            // With no active service, neither clientConfig nor clientLocale changes.
            if (e != null) {
                HubViewModel hubViewModel = this.presenter;
                Object f = ClientConfigService.getUrl(e).f();
                j_2.d(f, "ClientConfigService.getT…rl(service).blockingGet()");
                String str = (String) f;
                Objects.requireNonNull(hubViewModel);
                j_2.e(str, "<set-?>");
                hubViewModel.clientConfig = str;
                // The locale is fetched in a second call only after clientConfig has been stored.
                this.presenter.clientLocale = (String) ClientConfigService.getClientLocale(e).f();
            }
        }

        public LoadConfigAction(HubViewModel hubViewModel) {
            this.presenter = hubViewModel;
        }
    }
