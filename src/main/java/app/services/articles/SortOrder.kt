package app.services.articles

/** The order of article search results, as the search view model names it. */
typealias SortOrder = app.core.api.SearchSortOrder
