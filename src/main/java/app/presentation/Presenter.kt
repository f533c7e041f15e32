/*
 * Presenter bundles the app config, clock and status tracker. PresenterFactory is the Provider
 * that makes a new Presenter on each get(), taking each dependency from its own provider at that
 * moment.
 */
package app.presentation

import app.services.reachability.status.StatusTracker
import app.settings.AppConfig
import app.system.Clock
import javax.inject.Provider

class Presenter(val appConfig: AppConfig, val clock: Clock, val statusTracker: StatusTracker)

class PresenterFactory(
    val appConfig: Provider<AppConfig>,
    val clock: Provider<Clock>,
    val statusTracker: Provider<StatusTracker>
) : Provider<Presenter> {
    override fun get() = Presenter(appConfig.get(), clock.get(), statusTracker.get())
}
