package app.publications.search

/** How many titles one page of a publication search holds. */
class SearchParams(val pageSize: Int)
