package app.services.reachability;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.services.reachability.events.AccountEvent;
import app.services.reachability.events.CatalogRefreshEvent;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceReachabilityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aStoppedBackendIsUnreachableAndTheOfflineDecisionFollows() throws Exception {
        StartApp.launch(null);
        ServiceLocator locator = ServiceLocator.getInstance();
        ServiceReachability reachability = locator.getServiceReachability();
        ServiceStore store = locator.getServiceManager();
        waitFor(() -> store.getServices().size() == 2 && reachability.getReachableServices().size() == 2);
        assertTrue(reachability.hasEnabledService());
        assertTrue(reachability.shouldShowOffline());
        try {
            Backend.server.stop();
            // a catalog refresh within five minutes of the last answer keeps the services
            long lastCheck = reachability.lastRefreshTime;
            EventBus.post(new CatalogRefreshEvent(store.getCurrentService()));
            waitFor(() -> reachability.lastRefreshTime != lastCheck);
            assertTrue(reachability.isReachable(store.getCurrentService()));
            // an account change checks them all again
            EventBus.post(new AccountEvent(store.getCurrentService()));
            waitFor(() -> reachability.getReachableServices().isEmpty());
            assertFalse(reachability.isReachable(store.getPrimaryService()));
            assertFalse(reachability.hasEnabledService());
            assertFalse(reachability.shouldShowOffline());
            assertFalse(reachability.isRemoteAvailable());
        } finally {
            Backend.server = null;
            Backend.start();
        }
    }
}
