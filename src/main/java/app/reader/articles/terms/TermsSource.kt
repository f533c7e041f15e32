/*
 * Returns the cached terms when they match the requested type. Otherwise it fetches them from the
 * current service and caches them in place of any other type.
 */
package app.reader.articles.terms

import app.core.api.ApiRequest
import app.di.graph.ServiceLocator
import java.util.concurrent.Callable

/** The terms of an acceptance type from the current service's backend, or the cached ones of that type. */
class TermsSource(private val acceptanceType: String) : Callable<List<TermsItem>> {
    override fun call(): List<TermsItem> {
        if (TermsCache.type == acceptanceType) {
            return TermsCache.items
        }
        val request = ApiRequest(ServiceLocator.getInstance().serviceManager.getCurrentService()!!, "terms")
        request.uriBuilder.appendQueryParameter("type", acceptanceType)
        // blockingGet waits for the response, so call must run off the main thread. With no
        // current service, the !! above throws.
        val items = request.get().blockingGet().asJsonObject.getAsJsonArray("items")
            .map { it.asJsonObject.let { item -> TermsItem(item.get("title").asString, item.get("text").asString) } }
        TermsCache.items = items
        TermsCache.type = acceptanceType
        return items
    }
}
