/*
 * Checks how service reachability reacts when the backend stops. Once both services are known and
 * reachable, the server is stopped. A catalog refresh event then still leaves the current service
 * reachable, while an account event rechecks every service and empties the reachable list. All the
 * offline-related flags then turn false. The `finally` block brings the backend back up whether or
 * not an assertion failed, so other tests find it running.
 */
package app.services.reachability;

import static app.StartApp.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.Backend;
import app.StartApp;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.services.reachability.events.AccountEvent;
import app.services.reachability.events.CatalogRefreshEvent;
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

    @Test
    public void aStoppedBackendIsUnreachableAndTheOfflineDecisionFollows() throws Exception {
        StartApp.launch(null);
        ServiceLocator locator = ServiceLocator.getInstance();
        ServiceReachability reachability = locator.getServiceReachability();
        ServiceStore store = locator.getServiceManager();
        // Both conditions are awaited because reachability is checked only after the services have
        // loaded.
        await(() -> store.getServices().size() == 2 && reachability.getReachableServices().size() == 2);
        assertTrue(reachability.hasEnabledService());
        // While services are reachable, `shouldShowOffline` is true.
        assertTrue(reachability.shouldShowOffline());
        try {
            Backend.server.stop();
            // a catalog refresh within five minutes of the last answer keeps the services
            long lastCheck = reachability.lastRefreshTime;
            EventBus.post(new CatalogRefreshEvent(store.getCurrentService()));
            await(() -> reachability.lastRefreshTime != lastCheck);
            assertTrue(reachability.isReachable(store.getCurrentService()));
            // an account change checks them all again
            EventBus.post(new AccountEvent(store.getCurrentService()));
            // The account event leads to an empty reachable list, after which every flag below
            // reads false.
            await(() -> reachability.getReachableServices().isEmpty());
            assertFalse(reachability.isReachable(store.getPrimaryService()));
            assertFalse(reachability.hasEnabledService());
            assertFalse(reachability.shouldShowOffline());
            assertFalse(reachability.isRemoteAvailable());
        } finally {
            // `Backend.server` is cleared before `Backend.start()` is called again.
            Backend.server = null;
            Backend.start();
        }
    }
}
