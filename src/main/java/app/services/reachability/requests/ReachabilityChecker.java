/*
 * Probes a service's base address with one HttpURLConnection on the calling thread. Any response
 * code returns true and stamps service.timestamp with the current time. A failed connect or read,
 * a timeout or a malformed address returns false and leaves the stamp unchanged.
 */
package app.services.reachability.requests;

import app.settings.AppConfig;

import com.evsanor.pressreader.android.core.Service;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a service's backend whether it answers: a request to its base address that gets any HTTP
 * answer within the timeout. A service that answers is stamped as seen now.
 */
public class ReachabilityChecker {
    /**
     * Used for the connect and the read separately, so one probe can block for about ten seconds.
     */
    public static final int TIMEOUT_MS = 5000;

    public final AppConfig appConfig;

    public ReachabilityChecker(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public boolean check(Service service, int webClientType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(service.baseUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // This sends the request. Any status, including an error status, counts as an answer.
            connection.getResponseCode();
            service.timestamp = System.currentTimeMillis();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
