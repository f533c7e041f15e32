/*
 * Error consumer for CatalogLoader3.load: on any failure it wraps the loader's previous state as
 * an error with an empty message, stores it and passes it to the completion.
 */
package app.catalog;

import app.services.reachability.Resource;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

public final class CatalogLoadError<T> implements Consumer {
    public final CatalogLoader3 loader;
    public final Function1 completion;

    @Override
    public void accept(Object o) {
        // Send update
        CatalogLoader3 loader = this.loader;
        loader.setState(Resource.withErrorKeepPrevious(loader.state, "", true, null, false, 12, null));
        completion.invoke(this.loader.state);
    }

    public CatalogLoadError(CatalogLoader3 loader, Function1 completion) {
        this.loader = loader;
        this.completion = completion;
    }
}
