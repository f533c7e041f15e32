/*
 * Checks how the sign-in page handles provider links, against the shared backend. An accepted
 * provider authorizes, activates and registers the current service and logs a sign-up event. A
 * refused one shows an alert, and a sign-in has the services checked again at once. currentService
 * waits for the backend's two services before reading the current one, and openSignIn taps the
 * splash sign-in and returns the web view on top. SignInProvider is set to consent or refuse
 * before the provider link reaches the web view client.
 */
package app.reader.subscribe;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.services.reachability.ServiceReachability;
import com.app.android.core.main.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import signin.SignInProvider;

@RunWith(RobolectricTestRunner.class)
public class ProviderSignInTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The current service once the backend's services list has replaced the default one. */
    static Service currentService() throws InterruptedException {
        // Reading the current service only after the backend's two services arrive means the flags
        // a test sets land on a service in the list that stays.
        await(() -> ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        return ServiceLocator.getInstance().getServiceManager().getCurrentService();
    }

    static WebView openSignIn(MainActivity activity) {
        activity.findViewById(R.id.splash_sign_in).performClick();
        return WebViewerTest.shownPage(activity);
    }

    @Test
    public void anAcceptedProviderSignInActivatesTracksAndCloses() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        Service service = currentService();
        // With activation required, the accepted sign-in must also activate the service, which the
        // assertion below checks through activated.
        service.activationRequired = true;
        SignInProvider.get("email").consent();
        WebView page = openSignIn(activity);
        // True means the client handled the provider link itself instead of letting the page load
        // it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "newsstand://open?provider=email"));
        // Idling runs the sign-in's posted work, so the service state, the analytics log and the
        // backstack read below are final.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isAuthorized() && service.activated && service.isRegistered());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("event_sign_up  method=email")));
        // The top of the backstack is no longer the web viewer: the page closed after the sign-in.
        assertFalse(activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller() instanceof WebViewerFragment);
    }

    @Test
    public void aProviderSignInChecksTheServicesAgainAtOnce() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        currentService();
        ServiceReachability reachability = ServiceLocator.getInstance().getServiceReachability();
        // Both services are reachable first, so the later empty list can only come from a fresh
        // check started by the sign-in.
        StartApp.await(() -> reachability.getReachableServices().size() == 2);
        WebView page = openSignIn(activity);
        SignInProvider.get("email").consent();
        // The backend is stopped only after the page is open, so the sign-in itself is what finds
        // the services unreachable.
        Backend.server.stop();
        try {
            // the backend gone: the account event has the services checked again, not in five minutes
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "newsstand://open?provider=email");
            StartApp.await(() -> reachability.getReachableServices().isEmpty());
        } finally {
            Backend.server = null;
            Backend.start();
        }
    }

    @Test
    public void aRefusedSignInShowsTheAlertAndOnlyProviderLinksAreTaken() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        Service service = currentService();
        WebView page = openSignIn(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An empty provider, another host, or a scheme other than newsstand is not taken: false
        // lets the page load the link as usual.
        assertFalse(client.shouldOverrideUrlLoading(page, "newsstand://open?provider="));
        assertFalse(client.shouldOverrideUrlLoading(page, "newsstand://other?provider=social"));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://open/?provider=social"));

        SignInProvider.get("social").refuse("Account suspended");
        assertTrue(client.shouldOverrideUrlLoading(page, "newsstand://open?provider=social"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Account suspended", shadowOf(alert).getMessage().toString());
        // With a null reason the alert shows the app's error_user_authorization string instead.
        SignInProvider.get("social").refuse(null);
        client.shouldOverrideUrlLoading(page, "newsstand://open?provider=social");
        assertEquals(activity.getString(R.string.error_user_authorization),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(service.isAuthorized());
        // shownPage asserts that the web viewer is still on top after both refusals.
        WebViewerTest.shownPage(activity);
    }
}
