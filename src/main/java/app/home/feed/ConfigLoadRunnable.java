/*
 * Fetches the client config title URL for the owning hub view model and stores it in that view
 * model's titleUrl field. It does this only when the view model has a service; otherwise run does
 * nothing.
 */
package app.home.feed;

import com.reader.client.android.core.config.ClientConfigService;

import io.reactivex.functions.Action;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigLoadRunnable implements Action {
    public final HubViewModel owner;

    public ConfigLoadRunnable(HubViewModel hubViewModel) {
        this.owner = hubViewModel;
    }

    @Override
    public final void run() {
        if (this.owner.getService() != null) {
            HubViewModel hubViewModel = this.owner;
            // blockingGet holds the calling thread until the value arrives, so running this action
            // on the main thread would stall it.
            Object titleUrl = ClientConfigService.getTitleUrl(hubViewModel.getService()).blockingGet();
            Intrinsics.checkNotNullExpressionValue(titleUrl, "ClientConfigService.getT\u2026rl(service).blockingGet()");
            String str = (String) titleUrl;
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            hubViewModel.titleUrl = str;
        }
    }
}
