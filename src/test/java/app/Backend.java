/*
 * Starts test backend servers on free loopback ports and points the app at them through the
 * backend.url system property. The shared server is kept in a static field, so later start calls
 * reuse it.
 */
package app;

import backend.BackendServer;

import java.io.IOException;

/**
 * The stand-in backend for tests: started once on a free loopback port, with the app pointed at it
 * (system property backend.url). Call from @BeforeClass, which runs before the Application exists.
 */
public final class Backend {
    public static BackendServer server;

    public static BackendServer start() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port. Later calls keep this server but set the
            // property again, which restore relies on after clearing it.
            server = BackendServer.start(0, null);
        }
        System.setProperty("backend.url", server.url());
        return server;
    }

    /** Another stand-in backend, answering from its own data file, for the app to use until restore. */
    public static BackendServer startOther(String dataFile) throws IOException {
        BackendServer other = BackendServer.start(0, dataFile);
        System.setProperty("backend.url", other.url());
        return other;
    }

    /** Stops the other backend and points the app back at the shared one, if it was started. */
    public static void restore(BackendServer other) throws IOException {
        other.stop();
        System.clearProperty("backend.url");
        if (server != null) {
            start();
        }
    }
}
