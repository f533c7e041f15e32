/*
 * Turns a Throwable into an error Resource built with the loader's context and stores it as
 * newspapers. It then passes that stored value to onResult, so the callback sees the same state
 * the loader keeps.
 */
package app.catalog.load;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.services.reachability.errors.ErrorMapper;

import io.reactivex.functions.Consumer;

public final class LoadErrorConsumer<T> implements Consumer {
    public final CatalogLoader loader;
    public final Function1 onResult;

    public LoadErrorConsumer(CatalogLoader catalogLoader, Function1 onResult) {
        this.loader = catalogLoader;
        this.onResult = onResult;
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        CatalogLoader catalogLoader = this.loader;
        Intrinsics.checkNotNullExpressionValue(th, "it");
        catalogLoader.setNewspapers(ErrorMapper.toErrorResource(th, this.loader.context));
        this.onResult.invoke(this.loader.newspapers);
    }
}
