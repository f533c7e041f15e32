/*
 * Creates a new ServiceReachability on each get from the checker and store providers. The
 * constructor subscribes to events and queues a check, so every call starts that work again.
 */
package app.services.reachability;

import app.services.reachability.requests.ReachabilityChecker;

import javax.inject.Provider;

public final class ServiceReachabilityFactory implements Provider<ServiceReachability> {
    public final Provider<ReachabilityChecker> reachabilityCheckerProvider;
    public final Provider<ServiceStore> storeProvider;

    public ServiceReachabilityFactory(Provider<ReachabilityChecker> a_checker, Provider<ServiceStore> a_store) {
        reachabilityCheckerProvider = a_checker;
        storeProvider = a_store;
    }

    public ServiceReachability get() {
        return new ServiceReachability(reachabilityCheckerProvider.get(), storeProvider.get());
    }
}
