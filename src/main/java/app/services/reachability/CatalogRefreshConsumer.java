/*
 * An Rx consumer that ignores the event and, for each one, calls refreshReachability on the
 * reachability it was built with.
 */
package app.services.reachability;

import io.reactivex.functions.Consumer;

/**
 * A catalog refresh checks the services again; one seen within the last five minutes is kept.
 */
public final class CatalogRefreshConsumer implements Consumer<Object> {
    public final ServiceReachability reachability;

    public CatalogRefreshConsumer(ServiceReachability reachability) {
        this.reachability = reachability;
    }

    @Override
    public void accept(Object event) {
        reachability.refreshReachability();
    }
}
