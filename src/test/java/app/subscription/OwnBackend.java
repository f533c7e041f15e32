/*
 * Starts one server per test class and returns it to Backend.restore afterwards. Tests may replace
 * the static field partway through, and restore receives the latest server.
 */
package app.subscription;

import app.Backend;
import backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A stand-in backend of the test class's own, as these tests change its data. */
public abstract class OwnBackend {
    static BackendServer server;

    @BeforeClass
    public static void backend() throws Exception {
        server = Backend.startOther(null);
    }

    @AfterClass
    public static void stop() throws Exception {
        Backend.restore(server);
        server = null;
    }
}
