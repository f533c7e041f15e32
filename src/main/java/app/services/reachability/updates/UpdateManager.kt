/*
 * UpdateManager holds the six collaborators it is built with. UpdateManagerFactory is a Provider
 * that makes a new UpdateManager on each get and asks each provider once per call, in constructor
 * order. Whether those collaborators are shared depends on how the providers are scoped.
 */
package app.services.reachability.updates

import android.content.Context
import app.services.reachability.ReachabilityClock
import app.services.reachability.ServiceReachability
import app.settings.AppConfig
import app.settings.AppSettings
import app.settings.SettingsCache
import javax.inject.Provider

class UpdateManager(
    val context: Context,
    val reachability: ServiceReachability,
    val appConfig: AppConfig,
    val settings: AppSettings,
    val clock: ReachabilityClock,
    val settingsCache: SettingsCache
)

class UpdateManagerFactory(
    val context: Provider<Context>,
    val reachability: Provider<ServiceReachability>,
    val appConfig: Provider<AppConfig>,
    val settings: Provider<AppSettings>,
    val clock: Provider<ReachabilityClock>,
    val settingsCache: Provider<SettingsCache>
) : Provider<UpdateManager> {
    override fun get() =
        UpdateManager(context.get(), reachability.get(), appConfig.get(), settings.get(), clock.get(), settingsCache.get())
}
