/*
 * Sorts a list of newspapers by the sort field of the filter it was built with, using
 * FilterFactory.sortNewspapers; no other filter field is used.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.common.filters.FilterFactory;

import java.util.List;

public final class NewspaperFilterMapper<T, R> implements io.reactivex.functions.Function {
    public final NewspaperFilter filter;

    public NewspaperFilterMapper(NewspaperFilter newspaperFilter) {
        this.filter = newspaperFilter;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        // The sort field is read when apply runs, not when the mapper is built.
        return FilterFactory.sortNewspapers(list, this.filter.sort);
    }
}
