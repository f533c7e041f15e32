/*
 * Monitor holds the settings, the reader config, the service store and the options. MonitorFactory
 * is a Provider that builds a new Monitor on each get and asks each of its four providers once per
 * call.
 */
package app.services.reachability.monitor

import app.services.reachability.ServiceStore
import app.services.reachability.monitor.options.MonitorOptions
import app.settings.AppSettings
import app.settings.ReaderConfig
import javax.inject.Provider

class Monitor(val settings: AppSettings, val readerConfig: ReaderConfig, val serviceStore: ServiceStore, val options: MonitorOptions)

class MonitorFactory(
    val settings: Provider<AppSettings>,
    val readerConfig: Provider<ReaderConfig>,
    val serviceStore: Provider<ServiceStore>,
    val options: Provider<MonitorOptions>
) : Provider<Monitor> {
    override fun get() = Monitor(settings.get(), readerConfig.get(), serviceStore.get(), options.get())
}
