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
            server = BackendServer.start(0, null);
        }
        System.setProperty("backend.url", server.url());
        return server;
    }
}
