/*
 * Drives the subscriptions and account screens through the app's links against the class's shared
 * server. Title subscriptions are checked on the server itself through backendTitles, which reads
 * the raw JSON of subscriptions/titles and matches cids as substrings. The error path stops the
 * server so that a title update fails, then starts it again on the same port before pressing
 * Retry.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import app.StartApp;
import app.core.api.ApiRequest;
import app.subscription.ui.AccountController;
import backend.BackendServer;

import com.app.android.core.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The subscriptions and account screens, opened by the app's links. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest extends OwnBackend {

    @Test
    public void listsBundlesWithBillingTogglesATitleCancelsABundleAndOffersRetryOnAnError() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/subscriptions");
        View root = activity.getWindow().getDecorView();
        // the titles show before the bundles the user holds: their boxes are checked once those arrive
        StartApp.await(() -> StartApp.find(root, "Evening Ledger") != null && StartApp.find(root, "Premium monthly\nVisa ending 4242\n2024-06-01") != null
                && StartApp.find(root, "The Morning Courier") != null && ((CheckBox) StartApp.find(root, "The Morning Courier")).isChecked());
        assertNotNull("the bundle the user holds, with its Cancel button", StartApp.find(root, "News Pack"));
        assertNotNull(StartApp.find(root, "Cancel bundle"));
        assertTrue(((CheckBox) StartApp.find(root, "The Morning Courier")).isChecked());
        // Before any click, Evening Ledger is unchecked and The Morning Courier is checked. The
        // clicks below flip each of them.
        assertFalse(((CheckBox) StartApp.find(root, "Evening Ledger")).isChecked());

        StartApp.find(root, "Evening Ledger").performClick();
        // Having no dialog in the wait means the subscribe went through without an error. The
        // server's titles then hold cid 1002.
        StartApp.await(() -> ((CheckBox) StartApp.find(root, "Evening Ledger")).isChecked() && ShadowAlertDialog.getLatestAlertDialog() == null
                && backendTitles().contains("1002"));
        assertTrue(backendTitles().contains("1002"));

        // The backend gone: the update fails and the error offers Retry; back, the retry goes through.
        int port = java.net.URI.create(server.url()).getPort();
        server.stop();
        StartApp.find(root, "The Morning Courier").performClick();
        StartApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Retry", error.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", error.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // A null data file reloads the default data, so the 1002 subscription made above does not
        // carry over into the new server. The retry then has to remove 1001 there.
        server = BackendServer.start(port, null);
        // Resetting the recorded dialogs makes the null check below prove that Retry raised no new
        // error.
        ShadowAlertDialog.reset();
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.await(() -> !backendTitles().contains("1001"));
        assertFalse(backendTitles().contains("1001"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Cancelling the bundle on the backend reloads the bundle loader's products: the bundle goes.
        StartApp.find(root, "Cancel bundle").performClick();
        StartApp.await(() -> StartApp.find(root, "News Pack") == null);
        assertEquals(null, StartApp.find(root, "News Pack"));
    }

    /**
     * Any failure of the GET is rethrown as an AssertionError, so a failed request fails the test
     * and callers need no checked exception.
     */
    static String backendTitles() {
        try {
            return ApiRequest.send("GET", server.url() + "subscriptions/titles", null, null, null, 5000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theAccountScreenOpens() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/account");
        // The account link must put AccountController on top of the backstack.
        assertTrue(activity.router.getBackstack().get(activity.router.getBackstackSize() - 1).controller() instanceof AccountController);
        // the current service's billing info loads
        View root = activity.getWindow().getDecorView();
        StartApp.await(() -> StartApp.find(root, "Premium monthly\nVisa ending 4242\n2024-06-01") != null);
    }
}
