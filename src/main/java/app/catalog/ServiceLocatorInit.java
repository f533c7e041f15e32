package app.catalog;

import app.support.ServiceLocatorHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument initializer producing the service locator behind PublicationSearchController's
 * lazy serviceLocator field.
 */
public final class ServiceLocatorInit extends Lambda implements Function0 {
    public static final ServiceLocatorInit INSTANCE = new ServiceLocatorInit();

    @Override
    public Object invoke() {
        return ServiceLocatorHelper.getServiceLocator("ServiceLocator.getInstance()");
    }

    public ServiceLocatorInit() {
        super(0);
    }
}
