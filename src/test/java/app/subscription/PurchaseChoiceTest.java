package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import app.client.android.core.data.events.PurchaseEvent;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.StartApp;

import com.android.billingclient.api.BillingClient;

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
        Activity activity = StartApp.launch("newsstand://open/purchase?cid=1002&date=2024-05-03&product=10");
        View root = activity.getWindow().getDecorView();
        await(() -> find(root, "Bundle 10") != null && ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        assertNotNull("the offer shows the backend's bundle product", find(root, "Bundle 10"));
        List<Object> purchases = new ArrayList<>();
        EventBus.listen(PurchaseEvent.class).subscribe(purchases::add);

        find(root, "Purchase options").performClick();
        await(() -> find(root, "Premium monthly") != null);
        find(root, "Premium monthly").performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Newsstand", "City Library"), Arrays.asList(shadowOf(popup).getItems()));

        // The store answers unpaid: nothing is ordered and the options stay open.
        shadowOf(popup).clickOnItem(0);
        await(() -> false);
        assertEquals(0, purchases.size());
        assertNotNull(find(root, "Premium monthly"));

        // Paid (the test's own approval): the backend takes the order and the options close.
        BillingClient.approvePurchase("premium_monthly");
        find(root, "Premium monthly").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> !purchases.isEmpty() && find(root, "Premium monthly") == null);
        assertEquals(1, purchases.size());
        assertNull(find(root, "Premium monthly"));
    }
}
