/*
 * Each get call builds a new TrackingScheduler around the CheckScheduler the wrapped provider
 * returns at that moment.
 */
package app.analytics.tracking.scheduling

import app.services.reachability.checks.CheckScheduler
import javax.inject.Provider

class TrackingScheduler(val checkScheduler: CheckScheduler)

class TrackingSchedulerFactory(val checkScheduler: Provider<CheckScheduler>) : Provider<TrackingScheduler> {
    override fun get() = TrackingScheduler(checkScheduler.get())
}
