/*
 * Builds a suggestions request against the current service and maps the JSON array it returns into
 * SearchItems, all deferred to subscription time and run on the io scheduler.
 */
package app.util.filter

import app.core.api.ApiRequest
import app.core.api.SearchItem
import app.di.graph.ServiceLocator
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** Query suggestions of the current service. */
object FilterFactory {

    /** Up to limit words of the service's articles and titles that start with the typed text. */
    @JvmStatic
    fun tokens(text: String, limit: Int): Single<List<SearchItem>> = Single.defer {
        // Inside defer, the current service is read when a subscriber arrives, not when tokens()
        // is called; with none, the !! throws and defer delivers it as the Single's error.
        val request = ApiRequest(ServiceLocator.getInstance().serviceManager.getCurrentService()!!, "search/suggestions")
        request.uriBuilder.appendQueryParameter("text", text).appendQueryParameter("limit", limit.toString())
        // Each array element is read as a string; limit is only sent as a parameter, so the list
        // holds whatever the answer contains.
        request.get().map { answer -> answer.asJsonArray.map { SearchItem(it.asString) } }
    }.subscribeOn(Schedulers.io())
}
