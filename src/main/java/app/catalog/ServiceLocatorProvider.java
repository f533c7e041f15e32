/*
 * Zero-argument function, shared through one static instance, that returns the title repository
 * from ServiceLocatorHelper on each call.
 */
package app.catalog;

import app.util.ServiceLocatorHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ServiceLocatorProvider extends Lambda<Object> implements Function0<Object> {
    public static final ServiceLocatorProvider INSTANCE = new ServiceLocatorProvider();

    public ServiceLocatorProvider() {
        // The 0 given to Lambda is the function's arity, matching Function0.
        super(0);
    }

    @Override
    public Object invoke() {
        return ServiceLocatorHelper.getTitleRepository("ServiceLocator.getInstance()");
    }
}
