package com.evsanor.pressreader.android.core.search

/** The order of article search results, as the results list names it. */
typealias ArticlesSorting = app.core.api.SearchSortOrder
