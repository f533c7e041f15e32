/*
 * Both functions forward at each call: the filter is a new default NewspaperFilter every time, and
 * isTablet rereads the screen size class.
 */
package app.core.util

import app.common.filters.FilterFactory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

// The catalog's defaults and the device's kind, under the names the search reads them by.

fun defaultNewspaperFilter(): NewspaperFilter = FilterFactory.createFilter()

fun isTablet(): Boolean = app.common.util.FilterFactory.isTablet()
