/*
 * Starts a backend through Backend.startOther and stops it at once, so every request from the app
 * fails. The hub, opened after onDone, must show the connection error string and no rows. After
 * the class, the backend.url property is cleared, and Backend.start runs again only when
 * Backend.server is set.
 */
package app.catalog;

import static app.StartApp.await;
import static app.catalog.HubTest.message;
import static app.catalog.HubTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.Backend;
import app.StartApp;
import com.app.android.core.main.MainActivity;
import com.freerange360.mpp.ThisIsLondon.R;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub when the app starts against a backend that does not answer. */
@RunWith(RobolectricTestRunner.class)
public class HubOfflineTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.startOther(null).stop();
    }

    @AfterClass
    public static void restore() throws Exception {
        System.clearProperty("backend.url");
        if (Backend.server != null) {
            Backend.start();
        }
    }

    @Test
    public void withTheBackendStoppedTheConnectionErrorShows() throws Exception {
        MainActivity activity = (MainActivity) StartApp.launch(null);
        activity.onDone();
        // Waiting for any message first lets the equality check that follows report a wrong text
        // instead of timing out.
        await(() -> !message(activity).isEmpty());
        assertEquals(activity.getString(R.string.error_connection), message(activity));
        assertTrue(rows(activity).isEmpty());
    }
}
