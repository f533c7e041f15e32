package app.catalog;

import app.services.reachability.requests.CatalogRequests;

import java.util.List;

/**
 * Chooses the catalog source from the flag. True gives emptyCatalogResponse with an empty string.
 * False combines cached filters with the catalog request for the repository's service.
 */
public final class CatalogSingleMapper<T, R> implements r1.c.d0.h {
    public final CatalogRepository repository;
    public final List emptyCatalogResponse;

    public CatalogSingleMapper(CatalogRepository catalogRepository, List list) {
        this.repository = catalogRepository;
        this.emptyCatalogResponse = list;
    }

    @Override
    public Object apply(Object obj) {
        r1.c.v vVar;
        Boolean it = (Boolean) obj;
        d1.v.c.j_2.e(it, "it");
        if (it.booleanValue()) {
            // FeedLoadConsumer tests this list by identity, so it must be the same instance it was
            // given, not an equal copy.
            d1.i pair = new d1.i<>(this.emptyCatalogResponse, "");
            vVar = new r1.c.e0.e.f.p<>(pair);
            d1.v.c.j_2.d(vVar, "Single.just(Pair(emptyCatalogResponse, \"\"))");
        } else {
            CachedFiltersCallable callable = CachedFiltersCallable.INSTANCE;
            vVar = r1.c.v.C(new r1.c.e0.e.f.n<>(callable), CatalogRequests.catalogRequest(this.repository.getService()), PairCombiner.INSTANCE)
                    .z(r1.c.i0.a.c);
            d1.v.c.j_2.d(vVar, "Single.zip(Single.fromCa\u2026scribeOn(Schedulers.io())");
        }
        return vVar;
    }
}
