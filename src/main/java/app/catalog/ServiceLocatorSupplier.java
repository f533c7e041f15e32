/*
 * Function0 used as the lazy initializer for the title repository. INSTANCE is shared, and each
 * invoke asks ServiceLocatorHelper for the repository.
 */
package app.catalog;

import app.util.ServiceLocatorHelper;

public final class ServiceLocatorSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final ServiceLocatorSupplier INSTANCE = new ServiceLocatorSupplier();

    public ServiceLocatorSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        return ServiceLocatorHelper.getTitleRepository("ServiceLocator.getInstance()");
    }
}
