package app.catalog;

import app.services.reachability.Resource;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * Main-thread success handler for CatalogLoader3.load. It stores the outcome, notifies the
 * completion, then serves a queued request.
 */
public final class CatalogLoadSuccess<T> implements Consumer {
    public final CatalogLoader3 loader;
    public final List list;
    public final Resource state;
    public final Function1 completion;

    @Override
    public void accept(Object o) {
        List result = (List) o;
        // Send update
        if (result == list) {
            //  We didn't yet have anything in catalog for this service yet so just assign as last
            //  successful response
            this.loader.setState(state);
            completion.invoke(this.loader.state);
        } else if (result != null) {
            //  Otherwise store the loaded data
            CatalogLoader3 loader = this.loader;
            loader.setState(Resource.toSuccess(loader.state, result, false, 2, null));
            completion.invoke(this.loader.state);
        }

        //  If a new catalog was requested while we were loading then load again
        CatalogLoader3 loader = this.loader;
        // The flag is cleared before reloading. load only fetches from EmptyResource, so the
        // reload refetches only after the identity branch restored that state.
        if (loader.pending) {
            loader.pending = false;
            loader.load(completion);
        }
    }

    public CatalogLoadSuccess(CatalogLoader3 loader, List list, Resource state, Function1 completion) {
        this.loader = loader;
        this.list = list;
        this.state = state;
        this.completion = completion;
    }
}
