package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.StartApp;
import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The auto-delivery list of a service, opened by the app's link; each test class gets its own backend. */
@RunWith(RobolectricTestRunner.class)
public class AutoDeliveryTest {
    static BackendServer server;
    static String previousUrl;

    /** A backend of its own, as these tests change its data. */
    @BeforeClass
    public static void backend() throws Exception {
        server = BackendServer.start(0, null);
        previousUrl = System.setProperty("backend.url", server.url());
    }

    @AfterClass
    public static void stop() {
        server.stop();
        if (previousUrl != null) {
            System.setProperty("backend.url", previousUrl);
        } else {
            System.clearProperty("backend.url");
        }
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the rows (horizontal LinearLayouts) shown, first view of each. */
    static List<LinearLayout> rows(View view, List<LinearLayout> out) {
        if (view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL
                && ((LinearLayout) view).getChildAt(0) instanceof TextView) {
            out.add((LinearLayout) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static String names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (LinearLayout row : rows(activity.getWindow().getDecorView(), new ArrayList<>())) {
            names.add(((TextView) row.getChildAt(0)).getText().toString());
        }
        return names.toString();
    }

    @Test
    public void listsTheServicesSubscriptionsByNameAndRemovesOne() throws Exception {
        Activity activity = StartApp.launch("newsstand://open/auto-delivery?service_id=1");
        await(() -> !names(activity).equals("[]"));
        assertEquals("[Evening Ledger, The Morning Courier]", names(activity));

        LinearLayout ledger = rows(activity.getWindow().getDecorView(), new ArrayList<>()).get(0);
        ((Button) ledger.getChildAt(1)).performClick();
        await(() -> names(activity).equals("[The Morning Courier]"));
        assertEquals("[The Morning Courier]", names(activity));
    }
}
