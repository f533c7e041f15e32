/*
 * Keeps one process-wide list of subscribed titles in the bundles subject and changes it through
 * the backend. updateSubscription sends a change and, only if it succeeds, calls reload on the
 * single instance. reload fetches every service's list again and pushes Loading, then either
 * Success or an error resource. Network work runs on the io scheduler, and every outcome reaches
 * the main thread.
 */
package app.services.subscriptions

import app.catalog.model.CatalogItem
import app.core.api.ApiRequest
import app.di.graph.ServiceLocator
import app.events.EventBus
import app.events.SubscriptionChangedEvent
import app.services.reachability.Resource
import app.services.reachability.errors.ErrorMapper
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/** The titles the user subscribes to on each service, read from and changed on its backend. */
class SubscriptionManager private constructor() {

    /** Loads the subscribed titles of every service into [bundles]. */
    fun reload() {
        // Loading carries the previous data, if any, so observers can keep showing the old list
        // until the new one arrives.
        bundles.onNext(Resource.Loading(bundles.value?.data))
        // The services are fetched one after another in a single job, so one failing service fails
        // the whole reload, and the error resource replaces the list.
        Single.fromCallable {
            // The service list is copied while its lock is held, so the requests below iterate a
            // snapshot while other threads may change the list.
            ServiceLocator.getInstance().serviceManager.getServices().let { synchronized(it) { it.toList() } }.flatMap { service ->
                ApiRequest(service, "subscriptions/titles").get().blockingGet().asJsonArray.map {
                    CatalogItem().apply {
                        cid = it.asJsonObject.get("cid").asString
                        serviceName = service.name
                    }
                }
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bundles.onNext(Resource.Success(it)) },
                { bundles.onNext(ErrorMapper.toErrorResource(it, ServiceLocator.getInstance().context)) })
    }

    /** The outcome of a subscription change. */
    interface SubscriptionCallback {
        fun onSuccess()
        fun onError(error: String?)
    }

    companion object {
        /**
         * The only instance; the private constructor prevents others.
         */
        private val instance = SubscriptionManager()

        /** The subscribed titles of all services (cid and service name). */
        @JvmStatic
        val bundles: BehaviorSubject<Resource<List<CatalogItem>>> = BehaviorSubject.createDefault(Resource.EmptyResource())

        @JvmStatic
        fun getInstance() = instance

        /**
         * Subscribes to ([subscribe]) or unsubscribes from the title [cid] (a bundle when [isBundle]) on
         * the service's backend, with auto-delivery when [autoDelivery]; then reloads the subscribed
         * titles. The callback hears the outcome on the main thread.
         */
        @JvmStatic
        fun updateSubscription(cid: String, isBundle: Boolean, subscribe: Boolean, autoDelivery: Boolean,
                               service: Service, callback: SubscriptionCallback) {
            val request = ApiRequest(service, "subscriptions/update")
            request.uriBuilder.appendQueryParameter("cid", cid)
            request.uriBuilder.appendQueryParameter("bundle", isBundle.toString())
            request.uriBuilder.appendQueryParameter("subscribe", subscribe.toString())
            request.uriBuilder.appendQueryParameter("autoDelivery", autoDelivery.toString())
            // reload is only started here, so the callback runs before the new list arrives. On
            // error nothing is reloaded, and the message passed on may be null.
            request.get()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    instance.reload()
                    EventBus.post(SubscriptionChangedEvent())
                    callback.onSuccess()
                }, { callback.onError(it.message) })
        }
    }
}
