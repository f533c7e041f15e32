package app.subscription;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A stand-in backend of the test class's own, as these tests change its data. */
public abstract class OwnBackend {
    static BackendServer server;
    static String previousUrl;

    @BeforeClass
    public static void backend() throws Exception {
        server = BackendServer.start(0, null);
        previousUrl = System.setProperty("backend.url", server.url());
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (previousUrl != null) {
            System.setProperty("backend.url", previousUrl);
        } else {
            System.clearProperty("backend.url");
        }
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first view shown under root whose text is text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
