/*
 * Tests the auto-delivery list of a service, opened by its deep link. The helper `rows` finds
 * horizontal LinearLayouts that start with a TextView, and `names` reads each row's first text
 * into a list string the assertions compare. The test removes one subscription with its row's
 * button. It then starts another removal and closes the screen, checking that the screen's view
 * model has disposed its work.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.StartApp;
import app.ixnotor.ui.IxnoTorViewModel;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.app.android.core.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The auto-delivery list of a service, opened by the app's link. */
@RunWith(RobolectricTestRunner.class)
public class AutoDeliveryTest extends OwnBackend {

    /** The texts of the rows (horizontal LinearLayouts) shown, first view of each. */
    static List<LinearLayout> rows(View view, List<LinearLayout> out) {
        // A matched row is not searched further (else-if), so a row nested inside another row is
        // not counted again.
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
        // The search starts at the window's decor view, so it covers every row in the window in
        // layout order.
        for (LinearLayout row : rows(activity.getWindow().getDecorView(), new ArrayList<>())) {
            names.add(((TextView) row.getChildAt(0)).getText().toString());
        }
        return names.toString();
    }

    @Test
    public void listsTheServicesSubscriptionsByNameAndRemovesOne() throws Exception {
        Activity activity = StartApp.launch("newsstand://open/auto-delivery?service_id=1");
        // The list string is "[]" until the rows have loaded.
        StartApp.await(() -> !names(activity).equals("[]"));
        assertEquals("[Evening Ledger, The Morning Courier]", names(activity));

        // Given the asserted order, row 0 is Evening Ledger, and its second child is used as the
        // remove button.
        LinearLayout ledger = rows(activity.getWindow().getDecorView(), new ArrayList<>()).get(0);
        ((Button) ledger.getChildAt(1)).performClick();
        StartApp.await(() -> names(activity).equals("[The Morning Courier]"));
        assertEquals("[The Morning Courier]", names(activity));

        // a removal still running when the screen closes ends with it
        MainActivity main = (MainActivity) activity;
        // The top backstack controller is used as the ViewModelStoreOwner, so the provider returns
        // the view model instance that screen already holds.
        IxnoTorViewModel model = new ViewModelProvider((ViewModelStoreOwner) main.router.getBackstack().get(main.router.getBackstackSize() - 1).controller()).get(IxnoTorViewModel.class);
        ((Button) rows(activity.getWindow().getDecorView(), new ArrayList<>()).get(0).getChildAt(1)).performClick();
        // Emptying the backstack with a null change handler closes the screen while the second
        // removal may still be running.
        main.router.setBackstack(Collections.emptyList(), null);
        assertTrue(model.getDisposables().isDisposed());
    }
}
