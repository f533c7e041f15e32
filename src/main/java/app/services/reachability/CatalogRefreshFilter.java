/*
 * An Rx predicate for a stream of catalog refresh events that lets an event through only when the
 * service it names is enabled.
 */
package app.services.reachability;

import app.services.reachability.events.CatalogRefreshEvent;

import io.reactivex.functions.Predicate;

/**
 * Only a refresh of an enabled service's catalog asks for a new check.
 */
public final class CatalogRefreshFilter implements Predicate<CatalogRefreshEvent> {
    /**
     * It holds no state, so one shared instance serves every stream.
     */
    public static final CatalogRefreshFilter INSTANCE = new CatalogRefreshFilter();

    @Override
    public boolean test(CatalogRefreshEvent event) {
        return event.service.enabled;
    }
}
