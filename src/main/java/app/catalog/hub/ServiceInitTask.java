/*
 * When run, prepares the catalog for the current service and fills in the view model's
 * pendingTitle and isSingleTitle, which BuildHubArgsCallable later copies into HubData. If there
 * is no current service, both fields keep their previous values.
 */
package app.catalog.hub;

import com.evsanor.pressreader.android.core.Service;

import app.services.reachability.catalog.ServiceTitleSource;
import app.catalog.model.CatalogManager;
import app.util.ServiceLocatorHelper;

import io.reactivex.functions.Action;

public final class ServiceInitTask implements Action {
    public final HubViewModel viewModel;

    public ServiceInitTask(HubViewModel hubViewModel) {
        this.viewModel = hubViewModel;
    }

    @Override
    public final void run() {
        Service service = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()");
        if (service != null) {
            CatalogManager.prepare(service);
            // blockingGet holds the running thread until the title source emits, and it rethrows
            // the source's error as an exception.
            this.viewModel.pendingTitle = (String) ServiceTitleSource.forService(service).blockingGet();
            // Single-title mode holds when the OEM build forces it, or when the repository counts
            // exactly one title for this service. The count is skipped when the build flag is
            // already true.
            this.viewModel.isSingleTitle = ServiceLocatorHelper.getAppConfig("ServiceLocator.getInstance()").getOemBuildParams().getSingleTitleMode()
                    || ServiceLocatorHelper.getTitleRepository("ServiceLocator.getInstance()").count(java.util.Collections.singleton(service)) == 1;
        }
    }
}
