/*
 * Provider factories for the catalog sources: CatalogSourceFactory builds a CatalogSource from the
 * service store, index and app config its providers give at each get. The cached, local and remote
 * sources hold nothing, and their factories keep no state. InstanceHolder therefore keeps one
 * shared factory, while every get still returns a new source.
 */
package app.catalog.model.sources

import app.catalog.model.CatalogIndex
import app.services.reachability.ServiceStore
import app.settings.AppConfig
import javax.inject.Provider

class CatalogSource(val serviceStore: ServiceStore, val index: CatalogIndex, val appConfig: AppConfig)

class CatalogSourceFactory(
    val serviceStore: Provider<ServiceStore>,
    val index: Provider<CatalogIndex>,
    val appConfig: Provider<AppConfig>
) : Provider<CatalogSource> {
    override fun get() = CatalogSource(serviceStore.get(), index.get(), appConfig.get())
}

class CachedSource

class CachedSourceFactory : Provider<CachedSource> {
    override fun get() = CachedSource()

    class InstanceHolder { companion object { @JvmField val INSTANCE = CachedSourceFactory() } }
}

class LocalSource

class LocalSourceFactory : Provider<LocalSource> {
    override fun get() = LocalSource()

    class InstanceHolder { companion object { @JvmField val INSTANCE = LocalSourceFactory() } }
}

class RemoteSource

class RemoteSourceFactory : Provider<RemoteSource> {
    override fun get() = RemoteSource()

    class InstanceHolder { companion object { @JvmField val INSTANCE = RemoteSourceFactory() } }
}
