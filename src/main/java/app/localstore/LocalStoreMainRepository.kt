/*
 * Keeps one process-wide repository that reads category lists from the services' catalogs and
 * holds a small cache of them keyed by filter.
 */
package app.localstore

import androidx.collection.LruCache
import app.catalog.model.CatalogManager
import app.catalog.model.Category
import app.di.graph.ServiceLocator
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The catalogs kept on the device, and the category lists read from them by filter.
 */
class LocalStoreMainRepository private constructor() {

    /**
     * Its getCategories merges the categories of every chosen service and drops duplicates with
     * distinct; an empty service group means all services.
     */
    @JvmField
    val localStore = LocalStore()

    /**
     * Holds at most 16 filters; past that the least recently used entry is evicted.
     */
    @JvmField
    val filtersCache = LruCache<NewspaperFilter, List<Category>>(16)

    /** The catalogs of the services, each loaded when first read. */
    class LocalStore {
        /** The categories of the filter's services, or of every service when it names none. */
        fun getCategories(filter: NewspaperFilter): List<Category> =
            filter.serviceGroup.ifEmpty { ServiceLocator.getInstance().serviceManager.getServices() }
                .flatMap { CatalogManager.get(it).apply { titles() }.categories }.distinct()
    }

    companion object {
        @JvmField
        val DEFAULT_FILTER = NewspaperFilter()

        /**
         * Built with the companion, so getInstance always returns this one object.
         */
        private val instance = LocalStoreMainRepository()

        @JvmStatic
        fun getInstance(): LocalStoreMainRepository = instance
    }
}
