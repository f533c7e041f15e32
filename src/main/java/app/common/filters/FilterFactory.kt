/*
 * Creates the catalog's default NewspaperFilter and sorts newspaper lists by one of its Sort
 * values, returning a new sorted list. Date and rate sort descending and order sorts ascending.
 * Titles sort ascending, ignoring case, with a missing title counted as empty.
 */
package app.common.filters

import app.catalog.model.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The catalog's default filter and its sorts.
 */
object FilterFactory {

    /** All titles of every service, newest issues first. */
    @JvmStatic
    fun createFilter(): NewspaperFilter = NewspaperFilter()

    /** The titles in the order of the sort: newest issue, catalog position, title or rate. */
    @JvmStatic
    fun sortNewspapers(list: List<Newspaper>, sort: NewspaperFilter.Sort): List<Newspaper> = list.sortedWith(
        when (sort) {
            NewspaperFilter.Sort.Date -> compareByDescending<Newspaper> { it.date }
            NewspaperFilter.Sort.Title -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.title.orEmpty() }
            NewspaperFilter.Sort.Rate -> compareByDescending { it.rate }
            // FeaturedByHotSpot also sorts by catalog order.
            NewspaperFilter.Sort.Order, NewspaperFilter.Sort.FeaturedByHotSpot -> compareBy { it.order }
        }
    )
}
