package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.catalog.model.providers.TitleRepository;

import java.util.List;

/**
 * Same flag contract as CatalogSingleMapper. True yields emptyCatalogResponse unchanged. False
 * filters the title repository by filter and sorts the result by filter.sort.
 */
public final class FilteredCatalogMapper<T, R> implements r1.c.d0.h {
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
        r1.c.v vVar;
        Boolean it = (Boolean) obj;
        d1.v.c.j_2.e(it, "it");
        if (it.booleanValue()) {
            // The exact instance is emitted so consumers can recognize it by identity.
            vVar = r1.c.v.o(this.emptyCatalogResponse);
            d1.v.c.j_2.d(vVar, "Single.just(emptyCatalogResponse)");
        } else {
            vVar = ((TitleRepository) this.repository.catalogRepository.getValue()).filter(this.filter).p(new SortedResultMapper<>(this));
            d1.v.c.j_2.d(vVar, "newspaperProvider.filter\u2026r.sort)\n                }");
        }
        return vVar;
    }
}
