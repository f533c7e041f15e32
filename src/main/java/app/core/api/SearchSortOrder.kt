package app.core.api

/** The order of article search results: best match first, or newest first. */
enum class SearchSortOrder { Relevance, Date }
