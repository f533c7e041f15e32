/*
 * Builds and sends HTTP requests to a service's backend through HttpURLConnection. A request
 * starts from the service's base URL with the path appended as plain text, and callers add query
 * parameters on the exposed builder. get() wraps a GET in a Single that parses the whole answer as
 * JSON. send performs the exchange itself and can be called directly for other methods such as
 * DELETE.
 */
package app.core.api;

import android.net.Uri;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.network.web.client.ClientInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.reactivex.Single;

/**
 * A JSON request to a service's backend: the service's base address plus a path, with query
 * parameters added through uriBuilder. get() sends it when subscribed and gives the parsed answer.
 */
public class ApiRequest {
    public final Service service;
    public final Uri.Builder uriBuilder;

    public ApiRequest(Service service, String path) {
        this.service = service;
        this.uriBuilder = Uri.parse(service.baseUrl + path).buildUpon();
    }

    public Single<JsonElement> get() {
        // Nothing is sent until the Single is subscribed, and every subscription sends again. A
        // failed exchange or a body that is not JSON ends the Single with an error. Both the
        // connect and read timeouts are 30 seconds.
        return Single.fromCallable(() -> JsonParser.parseString(send("GET", uriBuilder.build().toString(), null, null, null, 30000)));
    }

    /**
     * One HTTP exchange with the backend; every request carries the client description
     * (ClientInfo) as the X-Client-Info header. An error status throws ResponseException with the
     * answer's text as its message.
     */
    public static String send(String method, String url, String contentType, String body, Map<String, String> headers, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestProperty("X-Client-Info", ClientInfo.toJson().toString());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Error statuses are read from the error stream, which is null when the server sent no
            // body. In that case the answer text stays empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        answer.write(buffer, 0, n);
                    }
                }
            }
            String text = answer.toString("UTF-8");
            if (status >= 400) {
                // With an empty error body, the HTTP reason phrase becomes the message. For
                // example, a 404 with no body carries whatever phrase the server sent with the
                // status.
                throw new ResponseException(status, text.isEmpty() ? connection.getResponseMessage() : text);
            }
            return text;
        } finally {
            // The connection is released on every path, whether send returns or throws.
            connection.disconnect();
        }
    }
}
