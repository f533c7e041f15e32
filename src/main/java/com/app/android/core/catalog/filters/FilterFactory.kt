/*
 * Builds one-category NewspaperFilters with a given sort and answers the grid question by
 * forwarding to the device check imported as Device.
 */
package com.app.android.core.catalog.filters

import app.catalog.model.Category
import app.common.util.FilterFactory as Device
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * createFilter adds the one category to the new filter's categories and sets nothing else.
 */
object FilterFactory {

    /** The titles of a category, in the given order. */
    @JvmStatic
    fun createFilter(category: Category, sort: NewspaperFilter.Sort): NewspaperFilter =
        NewspaperFilter(sort = sort).apply { categories.add(category) }

    /** Tablets lay article lists out in a grid. */
    @JvmStatic
    fun useGridLayout(): Boolean = Device.isTablet()
}
