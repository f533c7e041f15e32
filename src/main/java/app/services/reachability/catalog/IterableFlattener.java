/*
 * A stateless Rx Function that returns a service group's title list, so a flatMapIterable can emit
 * the titles one by one.
 */
package app.services.reachability.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.model.Newspaper;

import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

/**
 * The titles of a group.
 */
public final class IterableFlattener implements Function<Map.Entry<Service, List<Newspaper>>, Iterable<Newspaper>> {
    public static final IterableFlattener INSTANCE = new IterableFlattener();

    @Override
    public Iterable<Newspaper> apply(Map.Entry<Service, List<Newspaper>> group) {
        // From here on, the service key is dropped.
        return group.getValue();
    }
}
