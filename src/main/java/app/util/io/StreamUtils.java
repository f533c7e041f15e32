/*
 * Reads a stream fully into a buffer, decodes it and closes it on every path.
 */
package app.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    /** The stream's whole text (UTF-8); the stream is closed. */
    public static CharSequence readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The collected bytes are decoded as UTF-8 only after the whole stream is read.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, so a read error still closes the stream.
            closeQuietly(in);
        }
    }

    /**
     * A null stream does nothing, and an error while closing is dropped.
     */
    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
