/*
 * Carries a catalog query as mutable public fields, and the setters and the query alias serve
 * callers who prefer methods. Constructor lists are copied, and clone copies the four lists, so a
 * filter can change without touching its source or its original. Equality and hash come from one
 * key list, so a filter must not change while it keys a map. Parcelling keeps services only by id,
 * resolves them again through the service locator on read, and leaves some fields out.
 */
package com.evsanor.pressreader.android.core.catalog

import android.os.Parcel
import android.os.Parcelable
import app.catalog.model.Category
import app.data.model.Location
import app.di.graph.ServiceLocator
import com.evsanor.pressreader.android.core.Service
import com.reader.client.android.core.catalog.Country

/**
 * Which titles of the catalog to list and in which order: the services searched, a mode (all,
 * favourites, ...), one cid or a list of cids, a search text and a sort. Two filters with the same
 * values are equal, so a filter can key a cache.
 */
class NewspaperFilter @JvmOverloads constructor(
    type: Mode = Mode.All,
    filterString: String? = "",
    sort: Sort = Sort.Date,
    @JvmField var hasCidFilter: Boolean = false,
    services: List<Service> = emptyList(),
    @JvmField var isMyPressReaderPublicationInvolved: Boolean = false,
    @JvmField var cid: String? = null,
    cidsList: List<String> = emptyList()
) : Cloneable, Parcelable {

    enum class Mode { All, Favorites, LatestIssueDates, Downloaded }

    enum class Sort { Date, Order, Title, Rate, FeaturedByHotSpot }

    /** The cache group a filter belongs to: its entries are dropped when that group changes. */
    enum class Group { All, Favorites, Featured }

    /**
     * The constructor parameter named type sets mode; the type property below is a separate
     * string.
     */
    @JvmField var mode: Mode = type

    /** The search text; null or empty searches nothing. */
    @JvmField var text: String? = filterString

    @JvmField var sort: Sort = sort

    /**
     * Service defines no equals, so services compare by identity, and equal filters must hold the
     * same Service objects.
     */
    @JvmField var serviceGroup: MutableList<Service> = ArrayList(services)

    @JvmField var cids: MutableList<String> = ArrayList(cidsList)

    @JvmField var title: String? = null

    @JvmField var pageSize: Int = 0

    /** False lets a title match without an exact cid match. */
    @JvmField var isStrict: Boolean = true

    /** The search text under the name Kotlin callers use. */
    var query: String?
        get() = text
        set(value) {
            text = value
        }

    /** The kinds of content searched ("books", ...), comma-separated; empty for all. */
    @JvmField var type: String = ""

    @JvmField var categories: MutableList<Category> = ArrayList()

    @JvmField var countries: MutableList<Country> = ArrayList()

    @JvmField var country: Country? = null

    /** A place the titles are from, and within it a region (a category) to narrow to. */
    @JvmField var locationId: Location? = null

    @JvmField var categoryId: Category? = null

    /** The scope of a region's list, and the scope it was listed under. */
    @JvmField var scope: String? = null

    @JvmField var parentScope: String? = null

    @JvmField var regionName: String? = null

    @JvmField var viewTitle: String? = null

    fun setRegionName(name: String?) {
        regionName = name
    }

    fun setViewTitle(title: String?) {
        viewTitle = title
    }

    /**
     * Favorites mode wins over sort: Favorites with FeaturedByHotSpot falls in Group.Favorites,
     * All with FeaturedByHotSpot falls in Group.Featured, and any other sort with a non-Favorites
     * mode is Group.All.
     */
    val group: Group
        get() = when {
            mode == Mode.Favorites -> Group.Favorites
            sort == Sort.FeaturedByHotSpot -> Group.Featured
            else -> Group.All
        }

    /**
     * Returns the live serviceGroup, not a copy. A later setService or setServices replaces that
     * list rather than changing it.
     */
    val services: List<Service>
        get() = serviceGroup

    fun setSort(sort: Sort) {
        this.sort = sort
    }

    fun setService(service: Service) {
        serviceGroup = arrayListOf(service)
    }

    fun setServices(services: List<Service>) {
        serviceGroup = ArrayList(services)
    }

    fun setCids(cids: List<String>) {
        this.cids = ArrayList(cids)
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    /**
     * super.clone copies fields shallowly. The four lists get new copies, but their elements,
     * along with locationId, categoryId and country, stay shared with the original.
     */
    public override fun clone(): NewspaperFilter {
        val copy = super.clone() as NewspaperFilter
        copy.serviceGroup = ArrayList(serviceGroup)
        copy.cids = ArrayList(cids)
        copy.categories = ArrayList(categories)
        copy.countries = ArrayList(countries)
        return copy
    }

    override fun describeContents(): Int = 0

    /** The filter's services go by id, its categories by id and name, its countries by code; places and regions stay out. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mode.name)
        dest.writeString(text)
        dest.writeString(sort.name)
        dest.writeInt(if (hasCidFilter) 1 else 0)
        // A service without an id is written as 0.
        dest.writeLongArray(serviceGroup.map { it.id ?: 0L }.toLongArray())
        dest.writeInt(if (isMyPressReaderPublicationInvolved) 1 else 0)
        dest.writeString(cid)
        dest.writeStringList(cids)
        dest.writeString(title)
        dest.writeInt(pageSize)
        dest.writeInt(if (isStrict) 1 else 0)
        dest.writeString(type)
        // Each category becomes two strings, id then name, so two categories make a list of four.
        dest.writeStringList(categories.flatMap { listOf(it.categoryId, it.name) })
        dest.writeStringList(countries.map { it.code })
        dest.writeString(country?.code)
    }

    companion object CREATOR : Parcelable.Creator<NewspaperFilter> {
        override fun createFromParcel(source: Parcel): NewspaperFilter {
            // Arguments are read left to right, taking mode, text and sort in the order they were
            // written.
            val filter = NewspaperFilter(Mode.valueOf(source.readString()!!), source.readString(), Sort.valueOf(source.readString()!!))
            filter.hasCidFilter = source.readInt() == 1
            val store = ServiceLocator.getInstance().serviceManager
            // Ids for which the store gives null are dropped, so the filter may come back with
            // fewer services. The service locator must be set up before a filter is read.
            filter.serviceGroup = source.createLongArray()!!.toList().mapNotNull { id -> store.getService(id as Long?) }.toMutableList()
            filter.isMyPressReaderPublicationInvolved = source.readInt() == 1
            filter.cid = source.readString()
            filter.cids = source.createStringArrayList()!!
            filter.title = source.readString()
            filter.pageSize = source.readInt()
            filter.isStrict = source.readInt() == 1
            filter.type = source.readString().orEmpty()
            // chunked(2) rebuilds the pairs, so four strings give two categories; a null name
            // becomes empty.
            filter.categories = source.createStringArrayList()!!.chunked(2).map { Category(it[0], it[1].orEmpty()) }.toMutableList()
            filter.countries = source.createStringArrayList()!!.map { Country(it) }.toMutableList()
            filter.country = source.readString()?.let { Country(it) }
            return filter
        }

        override fun newArray(size: Int): Array<NewspaperFilter?> = arrayOfNulls(size)
    }

    /**
     * parentScope, regionName and viewTitle are not in the key, so filters that differ only in
     * them are equal. locationId, categoryId and scope are in the key but are not parcelled, so a
     * filter holding them does not equal its parcelled copy.
     */
    private fun key(): List<Any?> =
        listOf(mode, text, sort, hasCidFilter, serviceGroup, isMyPressReaderPublicationInvolved, cid, cids, title, pageSize, isStrict,
            type, categories, countries, country, locationId, categoryId, scope)

    override fun equals(other: Any?): Boolean = other is NewspaperFilter && key() == other.key()

    /**
     * Built from the same key as equals, so equal filters always hash alike.
     */
    override fun hashCode(): Int = key().hashCode()
}
