/*
 * Builds requests to a service's articles endpoint, and hands out the default publications filter
 * from the common filter factory.
 */
package app.articles.service

import app.common.filters.FilterFactory
import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.google.gson.JsonElement
import io.reactivex.Single

/** Articles of a service by id, and the publications filter searches start from. */
object ArticleService {

    @JvmStatic
    fun getDefaultFilter(): NewspaperFilter = FilterFactory.createFilter()

    /** The articles of these ids, as {"Articles": [...]}; params with a null value are left out. */
    @JvmStatic
    fun getArticles(service: Service, ids: Set<String>, source: String, params: Map<String, String?>): Single<JsonElement> {
        val request = ApiRequest(service, "articles")
        // Ids are joined in the set's iteration order, so a set iterating "a" then "b" sends
        // ids=a,b; an empty set still sends ids with an empty value.
        request.uriBuilder.appendQueryParameter("ids", ids.joinToString(",")).appendQueryParameter("source", source)
        // A key with a null value is left out entirely rather than sent empty; Uri.Builder encodes
        // the keys and values.
        params.forEach { (key, value) -> if (value != null) request.uriBuilder.appendQueryParameter(key, value) }
        return request.get()
    }
}
