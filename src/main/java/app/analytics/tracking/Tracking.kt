/*
 * Providers for the event tracker and the dispatcher: each get call asks the wrapped provider for
 * its dependency and builds a new instance, so repeated calls never return the same object.
 */
package app.analytics.tracking

import app.services.reachability.updates.UpdateManager
import javax.inject.Provider

/** One of the usage trackers the dispatcher hands its records to. */
interface Tracker

class EventTracker(val updateManager: UpdateManager) : Tracker

class EventTrackerFactory(val updateManager: Provider<UpdateManager>) : Provider<EventTracker> {
    override fun get() = EventTracker(updateManager.get())
}

class TrackingDispatcher(val trackers: Set<Tracker>)

class TrackingDispatcherFactory(val trackers: Provider<Set<Tracker>>) : Provider<TrackingDispatcher> {
    override fun get() = TrackingDispatcher(trackers.get())
}
