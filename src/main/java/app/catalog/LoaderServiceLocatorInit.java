/*
 * Supplies the value of CatalogLoader3's lazy serviceLocator field: a single shared function
 * returning what ServiceLocatorHelper.getTitleRepository gives for the passed string.
 */
package app.catalog;

import app.util.ServiceLocatorHelper;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoaderServiceLocatorInit extends Lambda implements Function0 {
    public static final LoaderServiceLocatorInit INSTANCE = new LoaderServiceLocatorInit();

    @Override
    public Object invoke() {
        return ServiceLocatorHelper.getTitleRepository("ServiceLocator.getInstance()");
    }

    public LoaderServiceLocatorInit() {
        super(0);
    }
}
