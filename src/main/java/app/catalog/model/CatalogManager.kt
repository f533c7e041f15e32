/*
 * Hands out one Catalog per service id from the locator's shared map and starts its loads, either
 * on the calling thread or on the io scheduler with events posted afterwards.
 */
package app.catalog.model

import app.di.graph.ServiceLocator
import app.events.EventBus
import app.home.feed.LoadNewspapersAction
import app.services.reachability.events.CatalogRefreshEvent
import com.evsanor.pressreader.android.core.Service
import io.reactivex.schedulers.Schedulers

/**
 * The catalog of each service, one per service id, kept by the app's locator.
 */
object CatalogManager {

    @JvmStatic
    fun get(service: Service): Catalog {
        val catalogs = ServiceLocator.getInstance().catalogs
        // Synchronized on the shared map, so two callers with the same service id always get the
        // same Catalog.
        return synchronized(catalogs) { catalogs.getOrPut(service.id) { Catalog(service) } }
    }

    /** Loads the service's catalog now unless it is loaded. */
    @JvmStatic
    fun prepare(service: Service) {
        val catalog = get(service)
        if (catalog.needsUpdate()) {
            // Runs on the caller's thread; as update is synchronized, a load already running
            // elsewhere is waited for and then run again.
            catalog.update()
        }
    }

    /**
     * The service's catalog, reloaded in the background when asked or not yet loaded; a reload that
     * was asked for ([refresh]) is told to the app as a [CatalogRefreshEvent] once it has ended.
     */
    @JvmStatic
    @JvmOverloads
    fun getCatalog(service: Service, refresh: Boolean = false): Catalog {
        val catalog = get(service)
        if ((refresh || catalog.needsUpdate()) && !catalog.isPending) {
            // Set before the task runs, so a second call in between schedules nothing; a refresh
            // asked for while a load is pending is dropped along with its event.
            catalog.isPending = true
            Schedulers.io().scheduleDirect {
                catalog.update()
                if (refresh) EventBus.post(CatalogRefreshEvent(service))
                // the update has ended: the screens waiting on it (ServiceLoaderViewModel) go on
                EventBus.post(LoadNewspapersAction(catalog, catalog.newspapers.orEmpty()))
            }
        }
        return catalog
    }
}
