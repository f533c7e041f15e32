/*
 * Answers catalog queries from the catalogs that CatalogManager holds per service. loadNewspapers
 * is the core: it gathers titles service by service, applies the favourites mode, then keeps only
 * the titles that meet every condition the filter sets. Countries, languages and publications are
 * derived from its result, so getCountries and getLanguages block the calling thread until it
 * finishes. count, categories and the cid lookups read the catalogs directly, and count treats a
 * catalog with no newspapers list as zero.
 */
package app.data.model.repository

import app.catalog.model.Category
import app.catalog.model.CatalogManager
import app.catalog.model.Newspaper
import app.di.graph.ServiceLocator
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.reader.client.android.core.catalog.Country
import com.reader.client.android.core.catalog.Language
import io.reactivex.Single

/**
 * The titles of the services' catalogs, queried with a filter.
 */
class TitleRepository {

    /**
     * The titles of the filter's services (all services when it names none) that match its cid or
     * cids and its search text; in the favourites mode, a service's favourite titles, or all of
     * them while it has none. The catalogs load first when needed; fails when one cannot be had.
     */
    fun loadNewspapers(filter: NewspaperFilter): Single<List<Newspaper>> = Single.fromCallable {
        // The service list is read when the Single runs, not when it is built, so services added
        // in between are included.
        val services = filter.serviceGroup.ifEmpty { ServiceLocator.getInstance().serviceManager.getServices() }
        // Conditions the filter leaves unset pass every title. For example, cid null, no cids and
        // text "times" keep any title whose name contains Times, times or TIMES.
        services.flatMap { service ->
            val titles = CatalogManager.get(service).titles()
            // The favourites fallback works per service: a service with no favourites adds all its
            // titles, while the other services add only their favourites.
            if (filter.mode == NewspaperFilter.Mode.Favorites) titles.filter { it.isFavorite }.ifEmpty { titles } else titles
        }.filter { paper ->
            (filter.cid == null || paper.cid == filter.cid) &&
                (filter.cids.isEmpty() || paper.cid in filter.cids) &&
                (filter.text.isNullOrEmpty() || paper.title.orEmpty().contains(filter.text!!, ignoreCase = true))
        }
    }

    /** The titles of the filter, grouped by service. */
    fun getPublications(filter: NewspaperFilter): Single<Map<Service, List<Newspaper>>> =
        loadNewspapers(filter).map { titles -> titles.groupBy { it.service } }

    /** How many titles the loaded catalogs of these services hold. */
    fun count(services: Set<Service>): Int = services.sumOf { CatalogManager.get(it).newspapers?.size ?: 0 }

    /** The title of that cid in a loaded catalog, or a title of that cid alone when none has it. */
    fun getNewspaper(cid: String): Newspaper = findByCid(cid) ?: Newspaper().also { it.cid = cid }

    /** The countries of the filter's titles. */
    fun getCountries(filter: NewspaperFilter): List<Country> =
        loadNewspapers(filter).blockingGet().mapNotNull { it.country }.distinct().map { Country(it) }

    /** The categories of the catalogs of the filter's services. */
    fun getCategories(filter: NewspaperFilter): List<Category> = services(filter).flatMap { CatalogManager.get(it).categories }.distinct()

    /** The languages of the filter's titles. */
    fun getLanguages(filter: NewspaperFilter): List<Language> =
        loadNewspapers(filter).blockingGet().mapNotNull { it.language }.distinct().map { Language(it) }

    /** The categories under the filter's category (the catalogs list no regions or custom categories apart). */
    fun getSubCategories(filter: NewspaperFilter, regions: Boolean, custom: Boolean): List<Category> =
        getCategories(filter).filter { it.parent != null && it.parent == filter.categoryId }

    /**
     * Uses the same service choice as loadNewspapers, for the methods that read the catalogs
     * directly.
     */
    private fun services(filter: NewspaperFilter) = filter.serviceGroup.ifEmpty { ServiceLocator.getInstance().serviceManager.getServices() }

    /** The title of that cid in a loaded catalog, or null. */
    fun findByCid(cid: String): Newspaper? = ServiceLocator.getInstance().serviceManager.getServices()
        .firstNotNullOfOrNull { service -> CatalogManager.get(service).newspapers?.firstOrNull { it.cid == cid } }
}
