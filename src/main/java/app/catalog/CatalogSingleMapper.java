/*
 * Maps a Boolean to the Single that yields catalog data as a Pair. True short-circuits with the
 * shared sentinel list paired with an empty string. False zips the cached-filters callable with
 * the catalog request for the repository's service, combines them with PairCombiner, and
 * subscribes on the io scheduler.
 */
package app.catalog;

import app.services.reachability.requests.CatalogRequests;

import java.util.List;

public final class CatalogSingleMapper<T, R> implements io.reactivex.functions.Function {
    public final CatalogRepository repository;
    public final List emptyCatalogResponse;

    public CatalogSingleMapper(CatalogRepository catalogRepository, List list) {
        this.repository = catalogRepository;
        this.emptyCatalogResponse = list;
    }

    @Override
    public Object apply(Object obj) {
        io.reactivex.Single vVar;
        Boolean it = (Boolean) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        if (it.booleanValue()) {
            // The caller holds this same list instance, so the success consumer can recognise it
            // by reference and restore the earlier state.
            kotlin.Pair pair = new kotlin.Pair<>(this.emptyCatalogResponse, "");
            vVar = io.reactivex.Single.just(pair);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(vVar, "Single.just(Pair(emptyCatalogResponse, \"\"))");
        } else {
            CachedFiltersCallable callable = CachedFiltersCallable.INSTANCE;
            vVar = io.reactivex.Single.zip(io.reactivex.Single.fromCallable(callable), CatalogRequests.catalogRequest(this.repository.getService()), PairCombiner.INSTANCE)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(vVar, "Single.zip(Single.fromCa\u2026scribeOn(Schedulers.io())");
        }
        return vVar;
    }
}
