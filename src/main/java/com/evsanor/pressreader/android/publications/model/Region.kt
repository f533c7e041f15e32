package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** One region to narrow a search by: its name, its depth and the filter that selects it. */
class Region(val name: String, val depth: Int, val filter: NewspaperFilter)
