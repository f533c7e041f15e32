/*
 * Reads and changes auto-delivery subscriptions through each service's subscriptions endpoint:
 * getSubscriptions gathers one list across all services, and updateSubscription posts a cid and an
 * enabled flag to the service named by the subscription.
 */
package app.ixnotor.data

import app.core.api.ApiRequest
import app.di.graph.ServiceLocator
import app.ixnotor.model.IxnoTorSubscription
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The auto-delivery subscriptions of the user's services, read from and changed on each service's
 * backend.
 */
object SubscriptionManager {

    /** The auto-delivery subscriptions of every service, fetched on the io scheduler. */
    @JvmStatic
    fun getSubscriptions(): Single<List<IxnoTorSubscription>> = Single.fromCallable {
        // The service list is copied under its own lock before any request; the requests then run
        // one after another, and any failed request or missing field fails the whole list.
        ServiceLocator.getInstance().serviceManager.getServices().let { synchronized(it) { it.toList() } }.flatMap { service ->
            ApiRequest(service, "subscriptions").get().blockingGet().asJsonArray.map {
                val item = it.asJsonObject
                IxnoTorSubscription(item.get("name").asString, service.id, item.get("cid").asString)
            }
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Turns the auto-delivery of the subscription's title on or off on its service's backend. When
     * [wait] is set the call blocks until the backend answers, and throws on a failure.
     */
    @JvmStatic
    fun updateSubscription(subscription: IxnoTorSubscription, enabled: Boolean, wait: Boolean) {
        // An unknown service id returns without any request.
        val service = ServiceLocator.getInstance().serviceManager.getService(subscription.serviceId) ?: return
        val request = ApiRequest(service, "subscriptions")
        request.uriBuilder.appendQueryParameter("cid", subscription.cid)
        request.uriBuilder.appendQueryParameter("enabled", enabled.toString())
        val url = request.uriBuilder.build().toString()
        val update = Single.fromCallable { ApiRequest.send("POST", url, null, null, null, 30000) }
        // Without wait the post runs on the io scheduler and its outcome, failure included, goes
        // nowhere.
        if (wait) update.blockingGet() else update.subscribeOn(Schedulers.io()).subscribe({}, {})
    }
}
