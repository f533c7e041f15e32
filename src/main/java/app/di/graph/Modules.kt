/*
 * Declares the pieces of the dependency graph by hand: the Component that the rest of the app
 * reads, plain module holders, and Provider factories that each build one object from the
 * providers they are given. Each get() builds a new object on every call, except
 * NetworkContextFactory, which hands back the module's stored context. Any sharing of instances
 * must come from whatever wraps these providers.
 */
package app.di.graph

import android.content.Context
import app.analytics.tracking.EventTracker
import app.analytics.tracking.Tracker
import app.network.NetworkClient
import app.reader.articles.feed.AdapterContext
import app.services.reachability.CacheManager
import app.services.reachability.ServiceStore
import app.services.reachability.backup.BackupManager
import app.services.reachability.monitor.options.MonitorOptions
import app.services.reachability.queue.Queue
import app.services.reachability.queue.QueueStore
import app.settings.AppConfig
import app.storage.config.StorageConfig
import app.storage.database.Database
import app.system.Clock
import javax.inject.Provider

/** What the rest of the app reads from the graph through ServiceLocator.getComponent(). */
interface Component {
    fun serviceStore(): ServiceStore

    fun appConfig(): AppConfig
}

/** Provides the application context and the network-side bindings. */
class NetworkModule(@JvmField val context: Context)

/** Provides the clock. */
class StorageModule(@JvmField val clock: Clock)

class AppModule

class AdapterModule

/**
 * Supplies the context held by NetworkModule, so the factories that take a Provider<Context> can
 * be given it.
 */
class NetworkContextFactory(val module: NetworkModule) : Provider<Context> {
    override fun get(): Context = module.context
}

class AdapterContextFactory(val module: AdapterModule, val context: Provider<Context>) : Provider<AdapterContext> {
    override fun get() = AdapterContext(context.get())
}

/**
 * Builds the same kind of AdapterContext from the same inputs as AdapterContextFactory, and each
 * call still yields a new object.
 */
class SecondaryAdapterContextFactory(val module: AdapterModule, val context: Provider<Context>) : Provider<AdapterContext> {
    override fun get() = AdapterContext(context.get())
}

/** The set-valued contribution of the trackers: the event tracker. */
class TrackerSetFactory(val module: NetworkModule, val eventTracker: Provider<EventTracker>) : Provider<MutableSet<Tracker>> {
    /**
     * Returns a new mutable set on every call, holding the one tracker, so a caller that adds to
     * it does not change what other calls get.
     */
    override fun get(): MutableSet<Tracker> = mutableSetOf(eventTracker.get())
}

class NetworkClientFactory(val module: NetworkModule, val cache: Provider<CacheManager>) : Provider<NetworkClient> {
    override fun get() = NetworkClient(cache.get())
}

class QueueFactory(val module: NetworkModule, val store: Provider<QueueStore>) : Provider<Queue> {
    override fun get() = Queue(store.get())
}

class MonitorOptionsFactory(val module: NetworkModule) : Provider<MonitorOptions> {
    override fun get() = MonitorOptions()
}

class StorageConfigFactory(val module: NetworkModule) : Provider<StorageConfig> {
    override fun get() = StorageConfig()
}

/**
 * Resolves the context and the storage config at each get(). When the config provider is a
 * StorageConfigFactory, every Database gets its own new StorageConfig.
 */
class DatabaseFactory(val module: NetworkModule, val context: Provider<Context>, val config: Provider<StorageConfig>) : Provider<Database> {
    override fun get() = Database(context.get(), config.get())
}

class BackupManagerFactory(val module: NetworkModule, val context: Provider<Context>, val store: Provider<ServiceStore>) : Provider<BackupManager> {
    override fun get() = BackupManager(context.get(), store.get())
}
