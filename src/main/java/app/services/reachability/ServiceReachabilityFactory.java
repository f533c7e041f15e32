package app.services.reachability;

import app.services.reachability.requests.ReachabilityChecker;

/**
 * Every get() builds a new ServiceReachability, each with its own queue and subscriptions, and
 * each starts its own first check.
 */
public final class ServiceReachabilityFactory implements s1.a.a<ServiceReachability> {
    public final s1.a.a<ReachabilityChecker> reachabilityCheckerProvider;
    public final s1.a.a<ServiceStore> storeProvider;

    public ServiceReachabilityFactory(s1.a.a<ReachabilityChecker> a_checker, s1.a.a<ServiceStore> a_store) {
        reachabilityCheckerProvider = a_checker;
        storeProvider = a_store;
    }

    public ServiceReachability get() {
        return new ServiceReachability(reachabilityCheckerProvider.get(), storeProvider.get());
    }
}
