/*
 * Plain holders for reachability check parts, and Providers that build a new CheckScheduler or
 * ReachabilityChecker on every get from their own provider's current value.
 */
package app.services.reachability.checks

import app.services.reachability.ServiceReachability
import app.services.reachability.ServiceStore
import app.services.reachability.requests.ReachabilityChecker
import app.settings.AppConfig
import javax.inject.Provider

class CheckScheduler(val reachability: ServiceReachability)

class CheckSchedulerFactory(val reachability: Provider<ServiceReachability>) : Provider<CheckScheduler> {
    override fun get() = CheckScheduler(reachability.get())
}

class CheckRunner(val serviceStore: ServiceStore)

class ReachabilityCheckerFactory(val appConfig: Provider<AppConfig>) : Provider<ReachabilityChecker> {
    override fun get() = ReachabilityChecker(appConfig.get())
}
