/*
 * Runs the hub against a backend started from the daily-and-weekly data, and waits until that
 * backend's service is current before launching. The hub must list each title once with its own
 * latest issue date, even though the daily title has more recent issues than the weekly title's
 * latest one. The expected order puts the daily title first.
 */
package app.catalog;

import static app.StartApp.await;
import static app.catalog.HubTest.rows;
import static org.junit.Assert.assertEquals;

import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import backend.BackendServer;
import com.app.android.core.main.MainActivity;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub of a service with a daily title next to a weekly one whose latest issue is older than ten of the daily's. */
@RunWith(RobolectricTestRunner.class)
public class HubLatestIssuesTest {
    static BackendServer dailyAndWeekly;

    @BeforeClass
    public static void backend() throws Exception {
        dailyAndWeekly = Backend.startOther("src/test/resources/app/catalog/daily-and-weekly.json");
    }

    @AfterClass
    public static void restore() throws Exception {
        Backend.restore(dailyAndWeekly);
    }

    @Test
    public void everyTitleIsListedWithItsLatestIssueDate() throws Exception {
        await(() -> "Daily Room".equals(ServiceLocator.getInstance().getServiceManager().getCurrentService().name));
        MainActivity activity = (MainActivity) StartApp.launch(null);
        activity.onDone();
        // Exactly two rows means each title appears once, not one row per issue; a hub that took
        // the ten newest issues across both titles would show no weekly row.
        StartApp.await(() -> rows(activity).size() == 2);
        assertEquals(Arrays.asList("Daily Post — May 11, 2024", "Weekly Review — Apr 30, 2024"), rows(activity));
    }
}
