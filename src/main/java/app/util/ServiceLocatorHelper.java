package app.util;

import app.activation.ActivationFactory;
import app.data.model.repository.TitleRepository;
import app.di.graph.ServiceLocator;
import app.settings.AppConfig;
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

    public static AppConfig getAppConfig(String read) {
        return ServiceLocator.getInstance().getAppConfig();
    }

    public static TitleRepository getTitleRepository(String read) {
        return ServiceLocator.getInstance().getTitleRepository();
    }
}
