/*
 * When a current service exists, fills the main view model's titleUrl and secondaryUrl from client
 * config, each read by blocking until it arrives. Without a service, both fields keep their
 * previous values.
 */
package app.home.feed;

import app.util.ServiceLocatorHelper;
import com.evsanor.pressreader.android.core.Service;
import com.reader.client.android.core.config.ClientConfigService;

import io.reactivex.functions.Action;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ViewModelConfigAction implements Action {
    public final MainViewModel viewModel;

    public ViewModelConfigAction(MainViewModel mainViewModel) {
        this.viewModel = mainViewModel;
    }

    @Override
    public final void run() {
        Service service = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()");
        if (service != null) {
            MainViewModel mainViewModel = this.viewModel;
            // A null title URL throws before either field changes. The secondary URL is cast
            // without a check, so it can be stored as null. An error from either read is rethrown
            // by blockingGet and stops run at that point.
            Object titleUrl = ClientConfigService.getTitleUrl(service).blockingGet();
            Intrinsics.checkNotNullExpressionValue(titleUrl, "ClientConfigService.getT\u2026rl(service).blockingGet()");
            String str = (String) titleUrl;
            Objects.requireNonNull(mainViewModel);
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            mainViewModel.titleUrl = str;
            this.viewModel.secondaryUrl = (String) ClientConfigService.getSecondaryUrl(service).blockingGet();
        }
    }
}
