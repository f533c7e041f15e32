/*
 * An Rx Predicate that keeps the service groups whose key has the same id as the given service.
 */
package app.services.reachability.catalog;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Predicate;

import java.util.Map;
import java.util.Objects;

/**
 * Keeps the group of titles of one service (by id).
 */
public final class ServiceMatcher<T> implements Predicate<Map.Entry<Service, T>> {
    public final Service service;

    public ServiceMatcher(Service service) {
        this.service = service;
    }

    @Override
    public boolean test(Map.Entry<Service, T> group) {
        // Compared by id rather than by Service equality, so a different Service object with the
        // same id still matches.
        return Objects.equals(group.getKey().id, service.id);
    }
}
