/*
 * Launches the app with no link and checks that the service list comes from the backend's data
 * file. It expects two services in file order, with the current service's base URL built from the
 * running server's URL and the secondary service named City Library.
 */
package app.services;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;

import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.services.reachability.ServiceStore;

import java.util.ArrayList;
import java.util.List;

import com.evsanor.pressreader.android.core.Service;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    @Test
    public void appStartsWithTheServicesOfTheDataFile() throws Exception {
        StartApp.launch(null);
        ServiceStore store = ServiceLocator.getInstance().getServiceManager();
        // The services load after launch, so the test waits until both are present before reading
        // them.
        await(() -> store.getServices().size() == 2);
        List<String> names = new ArrayList<>();
        for (Service service : store.getServices()) {
            names.add(service.name);
        }
        assertEquals("[Newsstand, City Library]", names.toString());
        // The current service's base URL is the server's URL followed by "s/1/".
        assertEquals(Backend.server.url() + "s/1/", store.getCurrentService().baseUrl);
        assertEquals("City Library", store.getSecondaryService().name);
    }
}
