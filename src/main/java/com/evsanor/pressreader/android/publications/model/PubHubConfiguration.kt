/*
 * Describes hub sections. The only configuration defined is oem_home, which pubHubConfiguration
 * always returns. Each section's Sort maps one to one onto the catalog filter's sort.
 */
package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The sections of a publications hub, in the order it shows them. The OEM home hub lists the
 * catalog's titles by category, newest issues first.
 */
class PubHubConfiguration(val items: List<Section>) {

    companion object {
        @JvmField
        val oem_home = PubHubConfiguration(listOf(Section(Type.Categories, Sort.Date)))

        /**
         * A getter, so every read returns the same oem_home object.
         */
        val pubHubConfiguration: PubHubConfiguration
            get() = oem_home
    }
}

/** What a hub section lists. */
enum class Type { Categories, All }

/** The order a hub section gives its titles. */
enum class Sort { Date, Order, Title, Rate }

/** Which titles of the catalog a section takes. */
sealed class CidFilter {
    object All : CidFilter()
}

/**
 * Sort defaults to Date and cidFilter to All, the only filter defined; JvmOverloads lets Java
 * callers omit both.
 */
class Section @JvmOverloads constructor(
    val type: Type,
    val sort: Sort = Sort.Date,
    val cidFilter: CidFilter = CidFilter.All
)

/** The catalog sort of a section's sort. */
fun Sort.toNewspaperFilterSortType(): NewspaperFilter.Sort = when (this) {
    Sort.Date -> NewspaperFilter.Sort.Date
    Sort.Order -> NewspaperFilter.Sort.Order
    Sort.Title -> NewspaperFilter.Sort.Title
    Sort.Rate -> NewspaperFilter.Sort.Rate
}
