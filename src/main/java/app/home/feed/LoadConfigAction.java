/*
 * An Rx Action for HubViewModel. With a current service, it blocks first for the title URL and
 * then for the client locale. It writes them to the clientConfig and clientLocale fields, in that
 * order. Without a service, neither field changes.
 */
package app.home.feed;

import app.util.ServiceLocatorHelper;
import com.reader.client.android.core.config.ClientConfigService;
import com.evsanor.pressreader.android.core.Service;
import io.reactivex.functions.Action;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

    public final class LoadConfigAction implements Action {
        public final HubViewModel presenter;

        @Override
        public final void run() {
            Service e = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()");
            if (e != null) {
                HubViewModel hubViewModel = this.presenter;
                Object f = ClientConfigService.getTitleUrl(e).blockingGet();
                Intrinsics.checkNotNullExpressionValue(f, "ClientConfigService.getT…rl(service).blockingGet()");
                String str = (String) f;
                Objects.requireNonNull(hubViewModel);
                Intrinsics.checkNotNullParameter(str, "<set-?>");
                hubViewModel.clientConfig = str;
                // The second blocking call; its result is cast and assigned without a null check,
                // and if this call throws, clientConfig has already been updated.
                this.presenter.clientLocale = (String) ClientConfigService.getClientLocale(e).blockingGet();
            }
        }

        public LoadConfigAction(HubViewModel hubViewModel) {
            this.presenter = hubViewModel;
        }
    }
