/*
 * An Rx consumer that ignores what the event holds and, for every event, calls retryReachability
 * on the reachability it was built with.
 */
package app.services.reachability;

import io.reactivex.functions.Consumer;

/**
 * An account change makes every service worth checking again, whatever its last check.
 */
public final class AccountEventConsumer implements Consumer<Object> {
    public final ServiceReachability reachability;

    public AccountEventConsumer(ServiceReachability reachability) {
        this.reachability = reachability;
    }

    @Override
    public void accept(Object event) {
        reachability.retryReachability();
    }
}
