package app.catalog;

import app.common.filters.FilterFactory;

import java.util.List;

/**
 * Sorts a loaded newspaper list using the orientation of the filter held by source.
 */
public final class NewspaperSorter<T, R> implements r1.c.d0.h {
    public final CatalogResponseSource source;

    public NewspaperSorter(CatalogResponseSource catalogResponseSource) {
        this.source = catalogResponseSource;
    }

    @Override
    public Object apply(Object o) {
        List list = (List) o;
        return FilterFactory.sortNewspapersWithDefaults(list, this.source.filter.orientation, null, 2);
    }
}
