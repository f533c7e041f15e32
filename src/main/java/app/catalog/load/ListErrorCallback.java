/*
 * BiConsumer that ignores both its list and its throwable and passes the loader's current cids
 * Resource to onResult, so it reports whatever cids holds at that moment.
 */
package app.catalog.load;

import kotlin.jvm.functions.Function1;

import java.util.List;

import io.reactivex.functions.BiConsumer;

public final class ListErrorCallback<T1, T2> implements BiConsumer {
    public final CatalogLoader loader;
    public final Function1 onResult;

    public ListErrorCallback(CatalogLoader catalogLoader, Function1 onResult) {
        this.loader = catalogLoader;
        this.onResult = onResult;
    }

    @Override
    public void accept(Object obj, Object obj2) {
        List list = (List) obj;
        Throwable th = (Throwable) obj2;
        this.onResult.invoke(this.loader.cids);
    }
}
