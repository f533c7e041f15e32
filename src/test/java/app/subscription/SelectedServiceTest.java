/*
 * Starts its own server for the class from an edited copy of the default data, and hands it back
 * to Backend.restore afterwards. The single test keeps the root of the subscriptions screen while
 * a checkout link opens over it. It then checks that this screen switched to the other service's
 * billing and bundles.
 */
package app.subscription;

import static app.StartApp.await;
import static app.StartApp.find;
import static org.junit.Assert.assertNull;

import android.view.View;
import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The subscriptions screen once an account event selects a registered service that is not the
 * current one: against a backend listing City Library first, the primary service, which an issue's
 * outside sign-in signs in to.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedServiceTest {
    static BackendServer other;

    @BeforeClass
    public static void backend() throws Exception {
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/backend-data.json")).getAsJsonObject();
        JsonArray services = data.getAsJsonArray("services");
        // remove(0) returns the first service and add appends it, so a two-service list [A, B]
        // becomes [B, A].
        services.add(services.remove(0));
        File file = File.createTempFile("backend-data", ".json");
        // The edited copy is removed only when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        other = Backend.startOther(file.getPath());
    }

    @AfterClass
    public static void restore() throws Exception {
        Backend.restore(other);
    }

    @Test
    public void theSelectedServiceShowsItsOwnBillingAndBundles() throws Exception {
        // Both services must be known before the links run, or there would be no second service to
        // select.
        await(() -> ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        View root = StartApp.launch("newsstand://open/subscriptions").getWindow().getDecorView();
        await(() -> find(root, "News Pack") != null);
        StartApp.launch("newsstand://open/checkout?cid=1003&date=2024-04-29");
        StartApp.answerDialog();
        // City Library's billing, and its bundles (none) in place of the current service's
        await(() -> find(root, "Library card") != null);
        await(() -> find(root, "News Pack") == null);
        assertNull(find(root, "News Pack"));
    }
}
