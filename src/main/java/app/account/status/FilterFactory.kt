/*
 * Asks a service's backend, at the subscriptions/status path, whether the user's subscription is
 * active, and wraps the answer in Status on the io scheduler. A response without an "active" field
 * gives an inactive Status rather than an error.
 */
package app.account.status

import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** The user's subscription on a service. */
object FilterFactory {

    /** Whether the user's subscription on the service is in force. */
    class Status(val isActive: Boolean) {
        override fun toString() = "Status(isActive=$isActive)"
    }

    /** The subscription status the service's backend reports for the user. */
    @JvmStatic
    fun loadUserSubscriptionStatus(service: Service): Single<Status> =
        ApiRequest(service, "subscriptions/status").get()
            .map { Status(it.asJsonObject.get("active")?.asBoolean ?: false) }
            .subscribeOn(Schedulers.io())
}
