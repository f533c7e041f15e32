/*
 * Sorts each emitted newspaper list with FilterFactory.sortNewspapers, using the sort of the
 * owning FilteredCatalogMapper's filter, read on every call. A null list fails the parameter
 * check.
 */
package app.catalog;

import app.common.filters.FilterFactory;

import java.util.List;

public final class SortedResultMapper<T, R> implements io.reactivex.functions.Function {
    public final FilteredCatalogMapper mapper;

    public SortedResultMapper(FilteredCatalogMapper filteredCatalogMapper) {
        this.mapper = filteredCatalogMapper;
    }

    @Override
    public Object apply(Object obj) {
        List it = (List) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return FilterFactory.sortNewspapers(it, this.mapper.filter.sort);
    }
}
