/*
 * Drives the purchase offer opened by the purchase link for cid 1002 with product 10, against the
 * class's shared server. The first test goes through options, plan and service popup twice: first
 * with no store approval, then after BillingClient.approvePurchase. It counts PurchaseEvent posts
 * on the EventBus to tell whether an order was placed. The second test picks a plan the store does
 * not sell and checks that the WebView loads the raw subscription page.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.client.android.core.data.events.PurchaseEvent;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.StartApp;
import app.reader.subscribe.IssueReaderController;
import app.reader.subscribe.PurchaseHost;

import com.android.billingclient.api.BillingClient;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The purchase options of an issue's offer: plans, the service popup, the store purchase. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseChoiceTest extends OwnBackend {

    @Test
    public void optionsListPlansThenServicesAndOnlyAPaidPurchaseIsOrdered() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/purchase?cid=1002&date=2024-05-03&product=10");
        View root = activity.getWindow().getDecorView();
        // Both services must be known before the popup below is asserted to list them.
        StartApp.await(() -> StartApp.find(root, "Bundle 10") != null && ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        assertNotNull("the offer shows the backend's bundle product", StartApp.find(root, "Bundle 10"));
        List<Object> purchases = new ArrayList<>();
        // The listener is registered before any click, so an order posted during the purchase is
        // counted.
        EventBus.listen(PurchaseEvent.class).subscribe(purchases::add);

        StartApp.find(root, "Purchase options").performClick();
        StartApp.await(() -> StartApp.find(root, "Premium monthly") != null);
        StartApp.find(root, "Premium monthly").performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Newsstand", "City Library"), Arrays.asList(shadowOf(popup).getItems()));

        // The store answers unpaid: nothing is ordered and the options stay open.
        shadowOf(popup).clickOnItem(0);
        // Waiting for the products loading view to hide, then idling the main looper, lets the
        // unpaid answer finish before purchases is counted as zero.
        StartApp.await(() -> activity.findViewById(R.id.products_loading_view).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, purchases.size());
        assertNotNull(StartApp.find(root, "Premium monthly"));
        // An unpaid answer leaves the PurchaseHost on top.
        assertTrue(CheckoutTest.top(activity) instanceof PurchaseHost);

        // Paid (the test's own approval): the backend takes the order and the options close.
        BillingClient.approvePurchase("premium_monthly");
        // A fresh click opens a new service popup, so the latest dialog is fetched again rather
        // than reusing popup.
        StartApp.find(root, "Premium monthly").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StartApp.await(() -> !purchases.isEmpty() && StartApp.find(root, "Premium monthly") == null);
        assertEquals(1, purchases.size());
        assertNull(StartApp.find(root, "Premium monthly"));
        // the issue on offer opens in the reader, in place of the offer
        assertEquals("1002-20240503", ((IssueReaderController) CheckoutTest.top(activity)).getArgs().getString("issue_id"));
        // Counting PurchaseHost entries across the whole backstack shows the offer was removed,
        // not just covered by the reader.
        assertEquals(0, activity.router.getBackstack().stream().filter(it -> it.controller() instanceof PurchaseHost).count());
    }

    @Test
    public void aPlanTheStoreDoesNotSellOpensTheServicesSubscriptionPage() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch("newsstand://open/purchase?cid=1002&date=2024-05-03&product=10");
        View root = activity.getWindow().getDecorView();
        StartApp.find(root, "Purchase options").performClick();
        StartApp.await(() -> StartApp.find(root, "Premium yearly") != null);
        StartApp.find(root, "Premium yearly").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = activity.findViewById(R.id.webview);
        // The raw subscription resource is loaded through its android_res file URL.
        assertEquals("file:///android_res/raw/subscription.html", shadowOf(page).getLastLoadedUrl());
        // Reading the resource itself shows that the loaded page is the service's subscription
        // page.
        try (InputStream html = activity.getResources().openRawResource(R.raw.subscription)) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Newsstand subscription</h1>"));
        }
    }
}
