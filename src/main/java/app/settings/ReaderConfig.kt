/*
 * Declares ReaderConfig, SettingsCache and SettingsMigrator as plain holders of what they are
 * built with, each paired with a Provider that builds a new instance on every get(), resolving its
 * own providers at that moment. Nothing here caches, so two get() calls give two separate objects.
 */
package app.settings

import android.content.Context
import app.services.reachability.ServiceStore
import javax.inject.Provider

class ReaderConfig(val context: Context)

class ReaderConfigFactory(val context: Provider<Context>) : Provider<ReaderConfig> {
    override fun get() = ReaderConfig(context.get())
}

class SettingsCache(val context: Context, val serviceStore: ServiceStore)

class SettingsCacheFactory(val context: Provider<Context>, val serviceStore: Provider<ServiceStore>) : Provider<SettingsCache> {
    override fun get() = SettingsCache(context.get(), serviceStore.get())
}

class SettingsMigrator(val context: Context, val appConfig: AppConfig, val settingsCache: SettingsCache)

class SettingsMigratorFactory(
    val context: Provider<Context>,
    val appConfig: Provider<AppConfig>,
    val settingsCache: Provider<SettingsCache>
) : Provider<SettingsMigrator> {
    override fun get() = SettingsMigrator(context.get(), appConfig.get(), settingsCache.get())
}
