/*
 * Maps a Boolean to the Single of newspapers for one filter. True yields the shared sentinel list,
 * which a consumer holding the same instance can recognise by reference. False loads newspapers
 * for the filter from the repository's catalogRepository, used as a TitleRepository, and sorts
 * them with SortedResultMapper by the filter's sort.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.data.model.repository.TitleRepository;

import java.util.List;

public final class FilteredCatalogMapper<T, R> implements io.reactivex.functions.Function {
    public final LatestIssuesRepository repository;
    public final List emptyCatalogResponse;
    public final NewspaperFilter filter;

    public FilteredCatalogMapper(LatestIssuesRepository repository, List list, NewspaperFilter newspaperFilter) {
        this.repository = repository;
        this.emptyCatalogResponse = list;
        this.filter = newspaperFilter;
    }

    @Override
    public Object apply(Object obj) {
        io.reactivex.Single vVar;
        Boolean it = (Boolean) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        if (it.booleanValue()) {
            vVar = io.reactivex.Single.just(this.emptyCatalogResponse);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(vVar, "Single.just(emptyCatalogResponse)");
        } else {
            // The cast assumes catalogRepository's value is a TitleRepository. SortedResultMapper
            // reads the filter back through this mapper.
            vVar = ((TitleRepository) this.repository.catalogRepository.getValue()).loadNewspapers(this.filter).map(new SortedResultMapper<>(this));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(vVar, "newspaperProvider.filter\u2026r.sort)\n                }");
        }
        return vVar;
    }
}
