package app.catalog;

import static app.catalog.CatalogRulesTest.await;
import static app.catalog.HubTest.message;
import static app.catalog.HubTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** The hub of a service whose backend has no titles: the app starts against that backend. */
@RunWith(RobolectricTestRunner.class)
public class HubEmptyTest {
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
        await(() -> !message(activity).isEmpty());
        assertEquals(activity.getString(R.string.publications_hub_empty), message(activity));
        assertTrue(rows(activity).isEmpty());
    }
}
