/*
 * An Rx Action for the search screen. When ServiceLocatorHelper finds a current service, it blocks
 * on ClientConfigService.getTitleUrl for that service and stores the string through
 * setClientConfig on the SearchViewModel. Without a current service it does nothing.
 */
package app.home.feed;

import com.reader.client.android.core.config.ClientConfigService;
import com.evsanor.pressreader.android.core.Service;
import app.util.ServiceLocatorHelper;
import io.reactivex.functions.Action;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

    public final class LoadClientConfigAction implements Action {
        public final SearchViewModel viewModel;

        @Override
        public final void run() {
            Service e = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()");
            if (e != null) {
                SearchViewModel searchViewModel = this.viewModel;
                // blockingGet holds the calling thread until the Single yields; an error in the
                // Single is rethrown here, so setClientConfig is then never reached.
                Object f = ClientConfigService.getTitleUrl(e).blockingGet();
                Intrinsics.checkNotNullExpressionValue(f, "ClientConfigService.getT…rl(service).blockingGet()");
                String str = (String) f;
                Objects.requireNonNull(searchViewModel);
                Intrinsics.checkNotNullParameter(str, "<set-?>");
                searchViewModel.setClientConfig(str);
            }
        }

        public LoadClientConfigAction(SearchViewModel searchViewModel) {
            this.viewModel = searchViewModel;
        }
    }
