/*
 * Wraps the cancel-bundle call as an Rx Action, so a reactive chain can run it as one step.
 */
package app.services.data;

import com.evsanor.pressreader.android.core.Service;

import app.core.api.ApiRequest;

import io.reactivex.functions.Action;

/** Cancels the user's bundle on the service's backend; blocks until it answers, throws on a failure. */
public final class CancelBundleAction implements Action {
    public final long bundleId;
    public final Service service;

    public CancelBundleAction(long bundleId, Service service) {
        this.bundleId = bundleId;
        this.service = service;
    }

    @Override
    public void run() {
        ApiRequest request = new ApiRequest(service, "subscriptions/cancel-bundle");
        request.uriBuilder.appendQueryParameter("id", String.valueOf(bundleId));
        // blockingGet rethrows the request's error out of run; the answer itself is discarded.
        request.get().blockingGet();
    }
}
