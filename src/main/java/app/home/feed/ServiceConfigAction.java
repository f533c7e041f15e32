/*
 * When a current service exists, blocks to read the title URL from client config into the filtered
 * search view model's query field, then reads the secondary URL. Without a service, nothing
 * changes.
 */
package app.home.feed;

import com.evsanor.pressreader.android.core.Service;
import com.reader.client.android.core.config.ClientConfigService;

import app.util.ServiceLocatorHelper;
import io.reactivex.functions.Action;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ServiceConfigAction implements Action {
    public final FilteredSearchViewModel viewModel;

    public ServiceConfigAction(FilteredSearchViewModel searchViewModel3) {
        this.viewModel = searchViewModel3;
    }

    @Override
    public final void run() {
        Service service = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()");
        if (service != null) {
            FilteredSearchViewModel searchViewModel3 = this.viewModel;
            // blockingGet stalls the calling thread until the value arrives. An error from the
            // config source is rethrown there, ending run before query is set.
            Object titleUrl = ClientConfigService.getTitleUrl(service).blockingGet();
            Intrinsics.checkNotNullExpressionValue(titleUrl, "ClientConfigService.getT\u2026rl(service).blockingGet()");
            String str = (String) titleUrl;
            // The view model is required non-null before the assignment, which throws
            // NullPointerException if it is missing.
            Objects.requireNonNull(searchViewModel3);
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            searchViewModel3.query = str;
            FilteredSearchViewModel searchViewModel32 = this.viewModel;
            String secondaryUrl = (String) ClientConfigService.getSecondaryUrl(service).blockingGet();
            Objects.requireNonNull(searchViewModel32);
        }
    }
}
