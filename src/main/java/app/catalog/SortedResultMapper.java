package app.catalog;

import app.filters.FilterFactory;

import java.util.List;

/**
 * Sorts the filtered titles by the mapper's filter.sort, read at apply time.
 */
public final class SortedResultMapper<T, R> implements r1.c.d0.h {
    public final FilteredCatalogMapper mapper;

    public SortedResultMapper(FilteredCatalogMapper filteredCatalogMapper) {
        this.mapper = filteredCatalogMapper;
    }

    @Override
    public Object apply(Object obj) {
        List it = (List) obj;
        d1.v.c.j_2.e(it, "it");
        return FilterFactory.sortBy(it, this.mapper.filter.sort, null, 2);
    }
}
