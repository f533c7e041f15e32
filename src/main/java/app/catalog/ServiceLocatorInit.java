package app.catalog;

import app.util.ServiceLocatorHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument initializer producing the service locator behind PublicationSearchController's
 * lazy serviceLocator field: the title repository.
 */
public final class ServiceLocatorInit extends Lambda implements Function0 {
    public static final ServiceLocatorInit INSTANCE = new ServiceLocatorInit();

    @Override
    public Object invoke() {
        return ServiceLocatorHelper.getTitleRepository("ServiceLocator.getInstance()");
    }

    public ServiceLocatorInit() {
        super(0);
    }
}
