/*
 * Drives the checkout screen, opened through the app's checkout link, under Robolectric against
 * the server this class shares through OwnBackend. Each test launches MainActivity with StartApp,
 * waits for text from the backend to appear, then clicks and checks which controller sits on top
 * of the router's backstack. A store purchase counts as paid only after
 * BillingClient.approvePurchase for its product, so that call must come before the click that
 * buys. Two tests stop the shared server, either to force a failed load or to restart it with
 * changed data. They always start it again on the same port in a finally block, so later tests
 * reach the same address.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.StartApp;
import app.di.graph.ServiceLocator;
import app.payment.ui.PaymentController;
import app.payment.viewmodel.PaymentViewModel;
import app.reader.subscribe.IssueReaderController;
import app.reader.subscribe.WebViewerFragment;
import app.events.EventBus;
import app.services.reachability.IssueDownloader;
import app.services.reachability.IssueEvents;
import app.services.reachability.Resource;
import app.services.reachability.ServiceStore;
import backend.BackendServer;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import signin.SignInProvider;

/** The checkout of an issue, opened by the app's link. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends OwnBackend {

    static Object top(MainActivity activity) {
        // The last backstack entry, at index size minus one, is the screen on top.
        // PurchaseChoiceTest reuses this helper.
        return activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller();
    }

    @Test
    public void aStorePurchaseLeftUnpaidChangesNothingAndSigningInComesBackToTheCheckout() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/checkout?cid=1002&date=2024-05-03");
        View root = activity.getWindow().getDecorView();
        // Both conditions are needed. The bundle row proves the checkout loaded, and both services
        // must be known because the chooser below is asserted to list both.
        StartApp.await(() -> StartApp.find(root, "World Pack") != null && ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        assertNotNull(StartApp.find(root, "Evening Ledger"));

        // The bundle with a store product: the store answers unpaid, so the checkout stays as it was.
        StartApp.find(root, "News Pack").performClick();
        // Idling the main looper runs the work the click posted, so the top controller is read
        // after navigation has happened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof PaymentController);
        // This test makes no approvePurchase call, so the store answer is unpaid and no
        // confirmation text may appear.
        assertNull(StartApp.find(root, activity.getString(R.string.checkout_confirmed)));

        // The bundle without one needs an account: sign in, and the checkout goes on (2002).
        StartApp.find(root, "World Pack").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof WebViewerFragment);
        // Consent is given before the redirect below, so the email provider can complete the
        // sign-in when the app handles the link.
        SignInProvider.get("email").consent();
        WebView page = activity.findViewById(R.id.webview);
        // Calling the page's WebViewClient directly plays the part of the page navigating back to
        // the app's sign-in link with provider=email.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "newsstand://open?provider=email");
        StartApp.await(() -> top(activity) instanceof PaymentController && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ServiceLocator.getInstance().getServiceManager().getCurrentService().isAuthorized());
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser must list the services in this order, the same order PurchaseChoiceTest
        // expects from its service popup.
        assertEquals(Arrays.asList("Newsstand", "City Library"), Arrays.asList(shadowOf(chooser).getItems()));

        // the chosen service's subscription status can't be loaded: the checkout shows the error and ends its loading
        PaymentViewModel model = new ViewModelProvider((ViewModelStoreOwner) top(activity)).get(PaymentViewModel.class);
        // The view model above comes from the PaymentController's own store, so it is the one the
        // screen uses. Waiting for its loading state to turn false first means the false checked
        // after the click comes from the failed status request, not from the first load.
        StartApp.await(() -> StartApp.find(root, "World Pack") != null && Boolean.FALSE.equals(model.getLoadingState().getValue()));
        // The port is kept so that the restarted server binds the address the app already points
        // at.
        int port = URI.create(server.url()).getPort();
        server.stop();
        try {
            shadowOf(chooser).clickOnItem(0);
            // With the server down, choosing the first service must end in a Resource.Error for
            // the issue state.
            StartApp.await(() -> model.getIssueState().getValue() instanceof Resource.Error);
            assertEquals(false, model.getLoadingState().getValue());
        } finally {
            // A null data file reloads the default data, and the finally block restarts the server
            // even when an assertion above fails.
            server = BackendServer.start(port, null);
        }
    }

    @Test
    public void aPaidStorePurchaseIsConfirmedWithTheBackendAndTheIssueOpens() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/checkout?cid=1002&date=2024-05-03");
        View root = activity.getWindow().getDecorView();
        StartApp.await(() -> StartApp.find(root, "News Pack") != null);
        java.util.List<IssueEvents.IssueOpenEvent> opened = new java.util.ArrayList<>();
        // Subscribing before the click means an open event raised during the purchase is not
        // missed.
        EventBus.listen(IssueEvents.IssueOpenEvent.class).subscribe(opened::add);
        BillingClient.approvePurchase("news_pack");
        StartApp.find(root, "News Pack").performClick();
        // Waiting on both the event and the navigation keeps the checks below from racing the
        // controller change.
        StartApp.await(() -> !opened.isEmpty() && !(top(activity) instanceof PaymentController));
        assertEquals("1002", opened.get(0).getCid());
        assertEquals(1, opened.size());
        // The expected issue id joins the cid and the date without dashes: cid 1002 and 2024-05-03
        // give 1002-20240503, the form the server's issueId builds.
        assertTrue(!(top(activity) instanceof PaymentController));
        // the bought issue opens in the reader
        assertEquals("1002-20240503", ((IssueReaderController) top(activity)).getArgs().getString("issue_id"));
    }

    @Test
    public void eachCheckoutShowsItsOwnAnswerAndAnIssueAnOutsideServiceSellsComesAfterSigningInOnTheFirstService() throws Exception {
        // Launching with no link only starts the app, so the service store can be read before any
        // checkout opens.
        StartApp.launch(null);
        ServiceStore store = ServiceLocator.getInstance().getServiceStore();
        StartApp.await(() -> store.getServices().size() == 2);
        // the backend now lists City Library before the current service (Newsstand): the sign-in goes to the first
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend-data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray services = data.getAsJsonArray("services");
        // remove(0) returns the first service and add appends it, so a two-service list [A, B]
        // becomes [B, A]. The server answers its root from the first entry, so the moved service
        // now serves the root.
        services.add(services.remove(0));
        Path file = Files.createTempFile("backend", ".json");
        // The temporary data file is removed when the JVM exits, not when this test ends.
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        int port = URI.create(server.url()).getPort();
        server.stop();
        // Restarting on the kept port with the edited file changes the data the app sees without
        // changing its backend address.
        server = BackendServer.start(port, file.toString());
        try {
            // The refresh makes the store read the reordered list. The await then confirms that
            // City Library is primary before any checkout opens.
            store.refresh();
            StartApp.await(() -> "City Library".equals(store.getPrimaryService().name));
            // 1002 has no issue on 2023-01-09, so the server's get-issues answers result 3 with
            // the message awaited below.
            View missing = StartApp.launch("newsstand://open/checkout?cid=1002&date=2023-01-09").getWindow().getDecorView();
            StartApp.answerDialog();
            StartApp.await(() -> StartApp.find(missing, "No issue of 1002 on 2023-01-09") != null);

            // The server answers get-issues with result 4 and an external-service element when the
            // title's external issues hold the date and the request has no auth-key. The test
            // expects the issue to be cached only after sign-in on the primary service.
            View root = StartApp.launch("newsstand://open/checkout?cid=1003&date=2024-04-29").getWindow().getDecorView();
            IssueDownloader downloader = ServiceLocator.getInstance().getIssueDownloader();
            // Locale.US keeps the parse independent of the default locale.
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-04-29");
            StartApp.answerDialog();
            StartApp.await(() -> downloader.issueCache.findIssue("1003", date) != null);
            assertEquals("Le Quotidien du Port", downloader.issueCache.findIssue("1003", date).getIssueInfo().getName());
            assertTrue(ServiceLocator.getInstance().getServiceStore().getPrimaryService().isAuthorized());
            // the checkout shows the issue fetched again, and not the earlier checkout's error
            StartApp.await(() -> StartApp.find(root, "Le Quotidien du Port") != null);
            // This launch has its own root, and it must not carry over the 2023-01-09 error of the
            // checkout before it.
            assertNull(StartApp.find(root, "No issue of 1002 on 2023-01-09"));
        } finally {
            server.stop();
            // Restarting with the default data restores the original service order for the class's
            // other tests, even after a failure.
            server = BackendServer.start(port, null);
        }
    }
}
