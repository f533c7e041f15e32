package app.util;

import app.activation.ActivationFactory;
import app.di.graph.ServiceLocator;
import com.evsanor.pressreader.android.core.Service;

/**
 * Reads of the app's shared objects from the locator; the text argument names the read.
 */
public final class ServiceLocatorHelper {
    private ServiceLocatorHelper() {
    }

    public static Service getCurrentService(String read) {
        return ServiceLocator.getInstance().getServiceManager().getCurrentService();
    }

    public static ActivationFactory getActivationFactory(String read) {
        return ServiceLocator.getInstance().getActivationFactory();
    }
}
