package app.analytics.kym;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.services.reachability.issues.Issue;
import app.services.reachability.model.ArticleIssueInfo;
import com.evsanor.pressreader.android.analytics.trackers.kym.KymDataTracker;
import com.evsanor.pressreader.android.analytics.trackers.kym.KymServiceProvider;
import com.evsanor.pressreader.android.analytics.trackers.kym.KymTracker;
import com.evsanor.pressreader.android.app_oem.analytics.kym.KymAnalyticsDataService;
import com.evsanor.pressreader.android.core.analytics.offline.AnalyticsDao;
import com.evsanor.pressreader.android.core.analytics.offline.AnalyticsRepository;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class KymAnalyticsTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static void network(ShadowConnectivityManager shadow, boolean connected) {
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        shadow.setDefaultNetworkActive(connected);
    }

    @Test
    public void anIssueOpenedOfflineIsKeptAndReachesTheBackendOnReconnect() throws Exception {
        StartApp.launch(null);
        ServiceLocator locator = ServiceLocator.getInstance();
        Context context = locator.getContext();
        // the trackers as App.onCreate adds them when the build enables Kym
        KymTracker tracker = new KymTracker(context, new KymServiceProvider(locator.getServiceManager()), locator.getAppConfiguration());
        locator.getAnalyticsManager().addTracker(new KymDataTracker(tracker, new KymAnalyticsDataService(tracker,
                locator.getGeneralInfo(), locator.getServiceManager(), new AnalyticsRepository(new AnalyticsDao(locator.databaseHelper)))));
        ShadowConnectivityManager shadow = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        shadow.setNetworkCallbacksEnabled(true);
        network(shadow, false);

        Issue issue = new Issue();
        issue.issueInfo = new ArticleIssueInfo();
        issue.issueInfo.cid = "k001";
        issue.issueInfo.date = new Date();
        locator.getAnalyticsManager().trackIssueOpened(issue);
        assertEquals(1, DatabaseUtils.queryNumEntries(locator.databaseHelper.getReadableDatabase(), "custom_analytics_offline"));

        network(shadow, true);
        await(() -> !Backend.server.kymData.isEmpty());
        String json = new String(new BigInteger(Backend.server.kymData.get(0), 16).toByteArray(), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"action\":\"open\"") && json.contains("\"cid\":\"k001\""));
        assertEquals(0, DatabaseUtils.queryNumEntries(locator.databaseHelper.getReadableDatabase(), "custom_analytics_offline"));
    }
}
