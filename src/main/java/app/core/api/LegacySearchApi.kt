/*
 * Builds a GET on the current service's search path with text, page, pageSize and sort as query
 * parameters. It returns ApiRequest's unsent Single, and the sort is sent by its enum name.
 */
package app.core.api

import app.di.graph.ServiceLocator
import app.search.SearchQuery
import com.google.gson.JsonElement
import io.reactivex.Single

/** The article search of services without the v2 search: it answers the ids of the matches. */
object LegacySearchApi {

    /**
     * One page of the articles matching the query, as {"Items": [{"RegionId": id}, ...]}; offset
     * counts the pages already loaded.
     */
    @JvmStatic
    fun searchArticles(params: SearchQuery, limit: Int, offset: Int, sorting: SearchSortOrder): Single<JsonElement> {
        // With no current service this throws at once, not through the Single.
        val request = ApiRequest(ServiceLocator.getInstance().serviceManager.getCurrentService()!!, "search")
        request.uriBuilder.appendQueryParameter("text", params.text)
            .appendQueryParameter("page", offset.toString())
            .appendQueryParameter("pageSize", limit.toString())
            .appendQueryParameter("sort", sorting.name)
        return request.get()
    }
}
