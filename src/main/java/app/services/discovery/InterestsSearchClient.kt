/*
 * Holds the state of one paged interest search. query and offset pick the next page, and items
 * gathers every page loaded so far without repeats.
 */
package app.services.discovery

import app.core.api.ApiRequest
import app.services.search.interests.Interest
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/** Searches a service's interests for query, a page at a time from offset. */
class InterestsSearchClient(private val service: Service) {
    val items = ArrayList<Interest>()
    /**
     * Counts every interest received, repeats included. For example, with 20 interests held and a
     * new page of 20 of which 3 are already held, items grows to 37 and offset to 40.
     */
    var offset = 0
    var query = ""
    val pageSize = 20

    /** The next page of interests; once it arrives, items holds it too and offset moves past it. */
    fun loadNextPage(): Single<List<Interest>> = Single.defer {
        val request = ApiRequest(service, "interests/search")
        request.uriBuilder.appendQueryParameter("query", query)
            .appendQueryParameter("offset", offset.toString())
            .appendQueryParameter("limit", pageSize.toString())
        request.get().map { answer ->
            val page = answer.asJsonArray.map { Interest(it.asJsonObject["value"].asString, it.asJsonObject["name"].asString) }
            synchronized(this) {
                merge(items, page)
                offset += page.size
            }
            page
        }
    }

    /** Adds to current the interests of more it does not hold yet, in their order. */
    fun merge(current: MutableList<Interest>, more: List<Interest>) {
        more.filterTo(current) { it !in current }
    }
}
