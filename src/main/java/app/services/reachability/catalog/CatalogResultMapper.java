/*
 * A stateless Rx Function that turns titles grouped by service into the map's entry set, so a
 * flatMapIterable can emit one service group at a time.
 */
package app.services.reachability.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.model.Newspaper;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

/**
 * Turns the titles grouped by service into the stream of those groups.
 */
public final class CatalogResultMapper implements Function<Map<Service, List<Newspaper>>, Iterable<Map.Entry<Service, List<Newspaper>>>> {
    public static final CatalogResultMapper INSTANCE = new CatalogResultMapper();

    @Override
    public Iterable<Map.Entry<Service, List<Newspaper>>> apply(Map<Service, List<Newspaper>> publications) {
        // Returns the map's live entry view, in the map's own order.
        return publications.entrySet();
    }
}
