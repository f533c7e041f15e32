/*
 * Handles the result of a web authorization for a service on behalf of the fragment reached
 * through parent.client. Errors are shown as an alert unless that fragment is finishing. On
 * success, the fragment finishes at once if the service needs no activation. Otherwise an
 * ActivationFlow starts with the auth key, the configured client name and the provider id, and the
 * fragment finishes when the flow completes, with an event tracked, or is cancelled.
 */
package app.reader.subscribe;

import android.app.Activity;

import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.core.Service;

import app.activation.ActivationFactory;
import app.auth.web.AuthorizationCallback;
import app.analytics.tracking.ActivityHelper;
import app.core.callbacks.CancelCallback;
import app.core.registration.ActivationFlow;
import app.di.graph.ServiceLocator;
import app.reader.subscribe.WebViewerFragment.AuthWebViewClient.AuthResultConsumer;
import app.util.ServiceLocatorHelper;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceAuthCallback implements AuthorizationCallback {
    public final AuthResultConsumer parent;
    public final Service service;
    public final String providerId;

    public ServiceAuthCallback(AuthResultConsumer parent, Service service, String providerId) {
        this.parent = parent;
        this.service = service;
        this.providerId = providerId;
    }

    @Override
    public void onError(String error) {
        // A finishing fragment gets no alert; a null error text falls back to the generic
        // authorization error string.
        if (!parent.client.fragment.isFinishing()) {
            ServiceLocator locator = ServiceLocator.getInstance();
            Intrinsics.checkNotNullExpressionValue(locator, "ServiceLocator.getInstance()");
            locator.getAlertFactory().createAlert(parent.client.fragment.getActivity(), parent.client.fragment.getString(R.string.error_dialog_title), (error == null ? parent.client.fragment.getString(R.string.error_user_authorization) : error)).show();
        }
    }

    @Override
    public void onAuthorized(String authKey, final boolean registered) {
        Intrinsics.checkNotNullParameter(authKey, "authKey");
        Service service = this.service;
        // Throws when the callback was built without a service.
        Intrinsics.checkNotNull(service);
        if (!service.requiresActivation()) {
            parent.client.fragment.finish();
            return;
        }
        ActivationFactory factory = ServiceLocatorHelper.getActivationFactory("ServiceLocator.getInstance()");
        Activity activity = parent.client.fragment.getActivity();
        // The activation flow needs an attached activity; a detached fragment makes this check
        // throw.
        Intrinsics.checkNotNull(activity);
        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
        ActivationFlow dialog = factory.create(activity);
        dialog.completionListener = new ActivationFlow.CompletionListener() {
            @Override
            public final void onCompleted(boolean completed, Service service) {
                // Runs the same steps for either value of completed. The registered flag, captured
                // from onAuthorized, tracks a sign-up when true and a sign-in when false.
                if (registered) {
                    ServiceLocator locator = ServiceLocator.getInstance();
                    Intrinsics.checkNotNullExpressionValue(locator, "ServiceLocator.getInstance()");
                    ActivityHelper tracker = locator.analyticsTracker;
                    String id = ServiceAuthCallback.this.providerId;
                    Intrinsics.checkNotNullExpressionValue(id, "providerId");
                    tracker.trackSignUp(id);
                } else if (!registered) {
                    ServiceLocator locator = ServiceLocator.getInstance();
                    Intrinsics.checkNotNullExpressionValue(locator, "ServiceLocator.getInstance()");
                    ActivityHelper tracker = locator.analyticsTracker;
                    String id = ServiceAuthCallback.this.providerId;
                    Intrinsics.checkNotNullExpressionValue(id, "providerId");
                    // This service is the one passed to onCompleted, which shadows the callback's
                    // own service field.
                    Intrinsics.checkNotNullExpressionValue(service, "service");
                    tracker.trackSignIn(id, service);
                }
                ServiceAuthCallback.this.parent.client.fragment.finish();
            }
        };
        dialog.cancelListener = new CancelCallback() {
            @Override
            public final void onCancel() {
                // Cancelling the flow also finishes the fragment, but nothing is tracked.
                ServiceAuthCallback.this.parent.client.fragment.finish();
            }
        };
        ServiceLocator locator = ServiceLocator.getInstance();
        Intrinsics.checkNotNullExpressionValue(locator, "ServiceLocator.getInstance()");
        dialog.start(authKey, locator.config.clientName, providerId);
    }
}
