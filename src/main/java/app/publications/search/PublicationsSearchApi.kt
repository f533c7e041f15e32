/*
 * Searches a service's publications a page at a time. search builds a publications/search request
 * with the text, the offset, a limit of SearchParams.pageSize and the sorting's enum name, and
 * returns a Single that runs on the io scheduler. With pageSize 20, offset 40 asks for the third
 * page.
 */
package app.publications.search

import app.core.api.ApiRequest
import app.services.reachability.search.results.SearchPublication
import com.evsanor.pressreader.android.core.Service
import app.catalog.model.CatalogManager
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** The publication search of a service: the titles whose name holds a text, a page at a time. */
class PublicationsSearchApi(private val params: SearchParams) {

    enum class SearchSorting { Relevance, Title }

    /** The page of hits that starts at offset (a count of titles); the service's catalog loads first when needed. */
    fun search(service: Service, text: String, offset: Int, sorting: SearchSorting): Single<List<SearchPublication>> {
        val request = ApiRequest(service, "publications/search")
        request.uriBuilder.appendQueryParameter("text", text)
            .appendQueryParameter("offset", offset.toString())
            .appendQueryParameter("limit", params.pageSize.toString())
            .appendQueryParameter("sorting", sorting.name)
        // CatalogManager.prepare runs before the request on every subscription. Each element of
        // the answer array must hold a "cid", or the Single fails.
        return Single.fromCallable { CatalogManager.prepare(service) }.flatMap { request.get() }.map { answer ->
            answer.asJsonArray.map { SearchPublication(it.asJsonObject["cid"].asString) }
        }.subscribeOn(Schedulers.io())
    }
}
