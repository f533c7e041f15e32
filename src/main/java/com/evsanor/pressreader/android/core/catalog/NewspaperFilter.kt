package com.evsanor.pressreader.android.core.catalog

import com.evsanor.pressreader.android.core.Service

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
) : Cloneable {

    enum class Mode { All, Favorites, LatestIssueDates, Downloaded }

    enum class Sort { Date, Order, Title, Rate, FeaturedByHotSpot }

    /** The cache group a filter belongs to: its entries are dropped when that group changes. */
    enum class Group { All, Favorites, Featured }

    @JvmField var mode: Mode = type

    /** The search text; null or empty searches nothing. */
    @JvmField var text: String? = filterString

    @JvmField var sort: Sort = sort

    @JvmField var serviceGroup: MutableList<Service> = ArrayList(services)

    @JvmField var cids: MutableList<String> = ArrayList(cidsList)

    @JvmField var title: String? = null

    @JvmField var pageSize: Int = 0

    /** False lets a title match without an exact cid match. */
    @JvmField var isStrict: Boolean = true

    val group: Group
        get() = when {
            mode == Mode.Favorites -> Group.Favorites
            sort == Sort.FeaturedByHotSpot -> Group.Featured
            else -> Group.All
        }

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

    public override fun clone(): NewspaperFilter {
        val copy = super.clone() as NewspaperFilter
        copy.serviceGroup = ArrayList(serviceGroup)
        copy.cids = ArrayList(cids)
        return copy
    }

    private fun key(): List<Any?> =
        listOf(mode, text, sort, hasCidFilter, serviceGroup, isMyPressReaderPublicationInvolved, cid, cids, title, pageSize, isStrict)

    override fun equals(other: Any?): Boolean = other is NewspaperFilter && key() == other.key()

    override fun hashCode(): Int = key().hashCode()
}
