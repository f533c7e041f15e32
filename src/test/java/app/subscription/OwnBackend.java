package app.subscription;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.Backend;
import app.StartApp;
import backend.BackendServer;

import java.util.function.BooleanSupplier;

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

    /**
     * Runs the main looper until the condition holds, without failing when it does not: kept only for
     * CheckoutTest and PurchaseChoiceTest, which still run the looper for a while with it; other tests
     * use StartApp.await.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static TextView find(View root, String text) {
        return StartApp.find(root, text);
    }
}
