package app.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.services.reachability.api.ServiceItemsCallable;
import kotlin.collections.EmptyList;

/**
 * Chooses between an empty result and loading the service's items.
 */
public final class FavoritesCheckMapper<T, R> implements r1.c.d0.h {
    public final CatalogEmptyMapper mapper;

    public FavoritesCheckMapper(CatalogEmptyMapper catalogEmptyMapper) {
        this.mapper = catalogEmptyMapper;
    }

    @Override // r1.c.d0.h
    public final Object apply(Object obj) {
        Boolean bool = (Boolean) obj;
        r1.c.v single;
        // A null Boolean throws on unboxing. True short-circuits to an empty list without running
        // ServiceItemsCallable.
        if (bool.booleanValue()) {
            single = new r1.c.e0.e.f.p<>(EmptyList.INSTANCE);
        } else {
            Service service = this.mapper.service;
            ServiceItemsCallable callable = new ServiceItemsCallable(service);
            single = new r1.c.e0.e.f.n<>(callable).z(r1.c.i0.a.c);
        }
        return single;
    }
}
