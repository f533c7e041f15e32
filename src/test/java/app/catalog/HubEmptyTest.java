/*
 * Starts a second backend from the no-titles data with Backend.startOther before the class and
 * hands it to Backend.restore afterwards. The test waits until the service manager's current
 * service is the one that backend names, launches the app and calls onDone as the splash would. It
 * then polls until the hub shows its empty-state string and its list has no rows.
 */
package app.catalog;

import static app.StartApp.await;
import static app.catalog.HubTest.message;
import static app.catalog.HubTest.rows;

import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import backend.BackendServer;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hub of a service whose backend has no titles: the app starts against that backend. Its service
 * has an id of its own, so no catalog an earlier test left loading lands under it.
 */
@RunWith(RobolectricTestRunner.class)
public class HubEmptyTest {
    /**
     * Kept so the same server can be passed back to Backend.restore once the class is done.
     */
    static BackendServer empty;

    @BeforeClass
    public static void backend() throws Exception {
        empty = Backend.startOther("src/test/resources/app/catalog/no-titles.json");
    }

    @AfterClass
    public static void restore() throws Exception {
        Backend.restore(empty);
    }

    @Test
    public void aServiceWithNoTitlesShowsTheEmptyState() throws Exception {
        await(() -> "Reading Room".equals(ServiceLocator.getInstance().getServiceManager().getCurrentService().name));
        MainActivity activity = (MainActivity) StartApp.launch(null);
        activity.onDone();
        // the empty state once the hub has loaded, with no rows
        await(() -> activity.getString(R.string.publications_hub_empty).equals(message(activity)) && rows(activity).isEmpty());
    }
}
