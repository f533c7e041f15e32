/*
 * Fetches a service's subscription plans from the backend's subscriptions/plans endpoint and maps
 * each JSON array item into a Subscription.
 */
package app.services.reachability.data.repository

import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.Single

/** The subscription plans a service offers. */
class SubscriptionsRepository {

    /** The service's plans; [refresh] asks the backend not to answer from its cache. */
    fun getSubscriptions(service: Service, refresh: Boolean): Single<List<Subscription>> {
        val request = ApiRequest(service, "subscriptions/plans")
        // Sent as the text true or false.
        request.uriBuilder.appendQueryParameter("refresh", refresh.toString())
        return request.get().map { json ->
            json.asJsonArray.map {
                val item = it.asJsonObject
                // Missing or JSON-null fields become null instead of failing; the answer must
                // still be an array of objects, or the Single fails.
                fun text(name: String) = item.get(name)?.takeUnless { value -> value.isJsonNull }?.asString
                Subscription(text("id"), text("title"), text("productId"), text("promoCampaign"))
            }
        }
    }
}
