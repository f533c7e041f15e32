package app.catalog;

import shared.helpers.ServiceLocatorHelper;

/**
 * Supplies the title repository that PublicationSearchViewModel resolves through its single
 * instance.
 */
public final class ServiceLocatorSupplier extends d1.v.c.l implements d1.v.b.a {
    public static final ServiceLocatorSupplier INSTANCE = new ServiceLocatorSupplier();

    public ServiceLocatorSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        return ServiceLocatorHelper.titleRepository("ServiceLocator.getInstance()");
    }
}
