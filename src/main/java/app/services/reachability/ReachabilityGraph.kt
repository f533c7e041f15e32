/*
 * Provides the dependency-graph factories for the service store, the reachability clock and the
 * reachability notifier, each as a javax.inject Provider whose get builds a new object.
 */
package app.services.reachability

import android.content.Context
import app.services.reachability.checks.rules.filters.FileSystemSizer
import app.services.reachability.updates.UpdateManager
import app.settings.AppConfig
import app.settings.AppSettings
import app.settings.ReaderConfig
import javax.inject.Provider

/**
 * Only holds its four dependencies and has no behavior of its own.
 */
class CacheManager(val context: Context, val settings: AppSettings, val readerConfig: ReaderConfig, val appConfig: AppConfig)

/** Builds the one service store of the graph from the app's settings. */
class ServiceStoreFactory(
    val context: Provider<Context>,
    val cache: Provider<CacheManager>,
    val readerConfig: Provider<ReaderConfig>,
    val appConfig: Provider<AppConfig>,
    val sizer: Provider<FileSystemSizer>
) : Provider<ServiceStore> {
    /**
     * Each call builds a new ServiceStore from the context provider's current value.
     */
    override fun get() = ServiceStore(context.get())

    companion object {
        // JvmStatic lets Java graph code call create as a static method of the factory class.
        @JvmStatic
        fun create(
            context: Provider<Context>,
            cache: Provider<CacheManager>,
            readerConfig: Provider<ReaderConfig>,
            appConfig: Provider<AppConfig>,
            sizer: Provider<FileSystemSizer>
        ) = ServiceStoreFactory(context, cache, readerConfig, appConfig, sizer)
    }
}

class ReachabilityClock

class ReachabilityClockFactory : Provider<ReachabilityClock> {
    override fun get() = ReachabilityClock()

    /**
     * One shared factory, created when InstanceHolder is first used; JvmField exposes INSTANCE to
     * Java as a plain static field.
     */
    class InstanceHolder { companion object { @JvmField val INSTANCE = ReachabilityClockFactory() } }
}

class ReachabilityNotifier(val reachability: ServiceReachability, val updateManager: UpdateManager, val appConfig: AppConfig)

class ReachabilityNotifierFactory(
    val reachability: Provider<ServiceReachability>,
    val updateManager: Provider<UpdateManager>,
    val appConfig: Provider<AppConfig>
) : Provider<ReachabilityNotifier> {
    /**
     * Each call takes the providers' current values and builds a new notifier.
     */
    override fun get() = ReachabilityNotifier(reachability.get(), updateManager.get(), appConfig.get())
}
