/*
 * Plain holder exposed as JVM fields; of(text) yields a query of type Articles with page size 20
 * and source search.
 */
package app.search

/** An article search as it is sent: the query, its page size and where it comes from. */
class SearchParams(@JvmField val query: SearchQuery, @JvmField val pageSize: Int, @JvmField val source: String) {
    companion object {
        /** A search of articles for the text. */
        @JvmStatic
        fun of(text: String) = SearchParams(SearchQuery(text, "Articles"), 20, "search")
    }
}
