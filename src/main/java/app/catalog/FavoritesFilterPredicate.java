/*
 * Predicate that CatalogCache applies on a LibraryEvent: true for filters in the Favorites group,
 * so their cache entries and pending flags are removed.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FavoritesFilterPredicate extends Lambda implements Function1 {
    public static final FavoritesFilterPredicate INSTANCE = new FavoritesFilterPredicate();

    @Override
    public Object invoke(Object o) {
        NewspaperFilter filter = (NewspaperFilter) o;
        return filter.getGroup() == NewspaperFilter.Group.Favorites;
    }

    public FavoritesFilterPredicate() {
        super(1);
    }
}
