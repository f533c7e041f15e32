/*
 * StatusTracker holds a ServiceStore. Its factory builds a new tracker on each get from the
 * provided store.
 */
package app.services.reachability.status

import app.services.reachability.ServiceStore
import javax.inject.Provider

class StatusTracker(val serviceStore: ServiceStore)

class StatusTrackerFactory(val serviceStore: Provider<ServiceStore>) : Provider<StatusTracker> {
    override fun get() = StatusTracker(serviceStore.get())
}
