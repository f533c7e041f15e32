/*
 * Second stage of CatalogLoader3's load chain: it turns the Boolean from the emptiness check into
 * a Single of the catalog list. An empty catalog yields the loader's own results list, which
 * CatalogLoadSuccess detects by identity.
 */
package app.catalog;

import app.util.FilterFactory;
import com.evsanor.pressreader.android.core.Service;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public final class CatalogEmptyMapper<T, R> implements Function {
    public final CatalogLoader3 loader;
    public final List emptyCatalog;
    public final Service service;

    @Override
    public Object apply(Object o) {
        Boolean isCatalogEmpty = (Boolean) o;
        Single result;
        if (isCatalogEmpty) {
            result = Single.just(emptyCatalog);
        } else {
            // Otherwise it observes the service's subscription and checks favorites, repeating
            // that part up to three more times on error. The work runs on the IO scheduler, and
            // PubHubSectionMapper builds the final list.
            result = FilterFactory.observeSubscription(service).flatMap(new FavoritesCheckMapper<>(this)).retry(3L)
                    .subscribeOn(Schedulers.io()).flatMap(new PubHubSectionMapper<>(this));
        }
        return result;
    }

    public CatalogEmptyMapper(CatalogLoader3 loader, List emptyCatalog, Service service) {
        this.loader = loader;
        this.emptyCatalog = emptyCatalog;
        this.service = service;
    }
}
