/*
 * Supplies the value of CatalogCache's lazy serviceLocator field: a single shared zero-argument
 * function that returns what ServiceLocatorHelper.getTitleRepository gives for the passed string.
 */
package app.catalog;

import app.util.ServiceLocatorHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CacheServiceLocatorInit extends Lambda implements Function0 {
    public static final CacheServiceLocatorInit INSTANCE = new CacheServiceLocatorInit();

    @Override
    public Object invoke() {
        return ServiceLocatorHelper.getTitleRepository("ServiceLocator.getInstance()");
    }

    public CacheServiceLocatorInit() {
        super(0);
    }
}
