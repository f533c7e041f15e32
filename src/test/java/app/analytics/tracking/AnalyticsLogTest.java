/*
 * Checks that the activity helper's tracking calls appear as log lines under the Analytics tag,
 * read back through Robolectric's ShadowLog. It also checks that a sign-in reaches the events
 * recorded on the FirebaseAnalytics instance. The app is launched first so the helper has what
 * screen events need.
 */
package app.analytics.tracking;

import static org.junit.Assert.assertTrue;

import app.StartApp;
import app.di.graph.ServiceLocator;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLogTest {

    /**
     * Keeps only each entry's message text, so assertions compare whole lines exactly.
     */
    private static List<String> analyticsLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void eventsOfTheScreenOnShowAppearAsTheirLogLines() throws Exception {
        StartApp.launch(null);
        ServiceLocator locator = ServiceLocator.getInstance();
        // the splash has handed its activity to the helper, which screen events need
        locator.getActivityHelper().trackScreenOpened();
        // The whole log list is the failure message, so a miss shows every line that was written.
        assertTrue(analyticsLog().toString(), analyticsLog().contains("screen_PR_Search  on All"));

        locator.getActivityHelper().trackSignIn("email", locator.getServiceManager().getCurrentService());
        assertTrue(analyticsLog().contains("event_login method=email"));
        assertTrue(FirebaseAnalytics.getInstance(locator.getContext()).loggedEvents.contains("login"));
    }
}
