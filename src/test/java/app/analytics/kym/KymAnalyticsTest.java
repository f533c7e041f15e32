/*
 * Checks the offline path of the Kym trackers. With the shadow connectivity manager reporting no
 * network, opening an issue through a deep link must leave one row in the custom_analytics_offline
 * table. Restoring the network must deliver that event to the backend, whose kymData holds
 * hex-encoded payloads, and empty the table. The test then stores another row, stops the backend
 * and reconnects: the row must still be removed, and no error may reach RxJava's global handler.
 * Finally a server is started again on the same port for later tests.
 */
package app.analytics.kym;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
        // Wi-Fi info that is connected or disconnected, plus the default-network-active flag, are
        // set together so code that reads either one sees the same state.
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        shadow.setDefaultNetworkActive(connected);
    }

    @Test
    public void anIssueOpenedOfflineIsKeptAndReachesTheBackendOnReconnectAndAFailedSendIsNoCrash() throws Exception {
        // This first launch brings the app up so the ServiceLocator holds a context and a database
        // before the network is switched off.
        StartApp.launch(null);
        ServiceLocator locator = ServiceLocator.getInstance();
        Context context = locator.getContext();
        // the Kym trackers are the ones App.onCreate adds, as this build enables Kym
        ShadowConnectivityManager shadow = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        shadow.setNetworkCallbacksEnabled(true);
        network(shadow, false);

        // the issue reader opens the issue: the trackers hear of it
        StartApp.launch("newsstand://open/issue?id=1001-20240503");
        // Exactly one row shows the open event was stored locally instead of being sent.
        StartApp.await(() -> DatabaseUtils.queryNumEntries(locator.databaseHelper.getReadableDatabase(), "custom_analytics_offline") == 1);

        network(shadow, true);
        // Each hex entry is decoded by payload before the open event's fields are matched as plain
        // substrings of the JSON.
        StartApp.await(() -> Backend.server.kymData.stream().map(KymAnalyticsTest::payload).anyMatch(json -> json.contains("\"action\":\"open\"")
                && json.contains("\"cid\":\"1001\"") && json.contains("\"issue_date\":\"2024-05-03\"")));
        // Once the backend has the event, the stored row must be gone, so an event is never both
        // sent and kept.
        assertEquals(0, DatabaseUtils.queryNumEntries(locator.databaseHelper.getReadableDatabase(), "custom_analytics_offline"));

        // a kept payload sent on reconnect while the backend does not answer: the send fails and the app goes on
        network(shadow, false);
        StartApp.launch("newsstand://open/issue?id=1001-20240503");
        StartApp.await(() -> DatabaseUtils.queryNumEntries(locator.databaseHelper.getReadableDatabase(), "custom_analytics_offline") == 1);
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Errors that no subscriber handles are routed to RxJava's global error handler;
        // collecting them here shows whether the failed send escaped the app's own handling.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // The port is read before the server stops, so the new server can listen where the app
        // already sends its requests.
        int port = URI.create(Backend.server.url()).getPort();
        Backend.server.stop();
        try {
            network(shadow, true);
            StartApp.await(() -> DatabaseUtils.queryNumEntries(locator.databaseHelper.getReadableDatabase(), "custom_analytics_offline") == 0);
            // One more real second gives errors from the failed request time to arrive before the
            // list is checked.
            Thread.sleep(1000);
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            // Runs even when an assertion fails, so later tests get the default error handler back
            // and a running server on the same port.
            RxJavaPlugins.setErrorHandler(null);
            Backend.server = BackendServer.start(port, null);
        }
    }

    private static String payload(String hex) {
        // Reads the hex digits as one positive number and takes its big-endian bytes as UTF-8.
        // toByteArray adds a 0x00 sign byte when the first byte is 0x80 or more; JSON that starts
        // with a brace (0x7B) needs none.
        return new String(new BigInteger(hex, 16).toByteArray(), StandardCharsets.UTF_8);
    }
}
