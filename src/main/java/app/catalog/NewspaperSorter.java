/*
 * Sorts each loaded newspaper list with FilterFactory.sortNewspapers. The sort order comes from
 * the filter of the owning CatalogResponseSource, read when each list arrives.
 */
package app.catalog;

import app.common.filters.FilterFactory;

import java.util.List;

public final class NewspaperSorter<T, R> implements io.reactivex.functions.Function {
    public final CatalogResponseSource source;

    public NewspaperSorter(CatalogResponseSource catalogResponseSource) {
        this.source = catalogResponseSource;
    }

    @Override
    public Object apply(Object o) {
        List list = (List) o;
        return FilterFactory.sortNewspapers(list, this.source.filter.sort);
    }
}
