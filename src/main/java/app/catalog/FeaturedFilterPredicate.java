/*
 * Predicate that CatalogCache applies on a FeaturedChangedEvent: true for filters in the Featured
 * group, so those entries are dropped before announcing the update.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FeaturedFilterPredicate extends Lambda implements Function1 {
    public static final FeaturedFilterPredicate INSTANCE = new FeaturedFilterPredicate();

    @Override
    public Object invoke(Object o) {
        NewspaperFilter filter = (NewspaperFilter) o;
        return filter.getGroup() == NewspaperFilter.Group.Featured;
    }

    public FeaturedFilterPredicate() {
        super(1);
    }
}
