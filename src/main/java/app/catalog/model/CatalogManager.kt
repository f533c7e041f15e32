package app.catalog.model

import app.di.graph.ServiceLocator
import app.events.EventBus
import app.home.feed.LoadNewspapersAction
import com.evsanor.pressreader.android.core.Service
import io.reactivex.schedulers.Schedulers

/**
 * The catalog of each service, one per service id, kept by the app's locator.
 */
object CatalogManager {

    @JvmStatic
    fun get(service: Service): Catalog {
        val catalogs = ServiceLocator.getInstance().catalogs
        return synchronized(catalogs) { catalogs.getOrPut(service.id) { Catalog(service) } }
    }

    /** Loads the service's catalog now unless it is loaded. */
    @JvmStatic
    fun prepare(service: Service) {
        val catalog = get(service)
        if (catalog.needsUpdate()) {
            catalog.update()
        }
    }

    /** The service's catalog, reloaded in the background when asked or not yet loaded. */
    @JvmStatic
    @JvmOverloads
    fun getCatalog(service: Service, refresh: Boolean = false): Catalog {
        val catalog = get(service)
        if ((refresh || catalog.needsUpdate()) && !catalog.isPending) {
            catalog.isPending = true
            Schedulers.io().scheduleDirect {
                catalog.update()
                // the update has ended: the screens waiting on it (ServiceLoaderViewModel) go on
                EventBus.post(LoadNewspapersAction(catalog, catalog.newspapers.orEmpty()))
            }
        }
        return catalog
    }
}
