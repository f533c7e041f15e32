/*
 * Holds the context, reader config and service store for content loading; its factory builds a new
 * ContentLoader from its three Providers on every get.
 */
package app.services.reachability.content

import android.content.Context
import app.services.reachability.ServiceStore
import app.settings.ReaderConfig
import javax.inject.Provider

class ContentLoader(val context: Context, val readerConfig: ReaderConfig, val serviceStore: ServiceStore)

class ContentLoaderFactory(
    val context: Provider<Context>,
    val readerConfig: Provider<ReaderConfig>,
    val serviceStore: Provider<ServiceStore>
) : Provider<ContentLoader> {
    override fun get() = ContentLoader(context.get(), readerConfig.get(), serviceStore.get())
}
