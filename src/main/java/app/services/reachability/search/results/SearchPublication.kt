package app.services.reachability.search.results

/** A title found by a publication search. */
class SearchPublication(@JvmField val cid: String)
