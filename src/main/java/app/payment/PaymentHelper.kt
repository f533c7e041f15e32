/*
 * Launches store purchases through its own BillingService and turns a finished purchase into a
 * backend order request for a service. release frees the billing service when the activity is done
 * with it.
 */
package app.payment

import app.BaseActivity
import app.billing.BillingService
import app.core.api.ApiRequest
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import io.reactivex.Single

/** Store purchases made from one activity, and the orders that register them with a service. */
class PaymentHelper(val activity: BaseActivity) {

    private val billingService = BillingService()

    /** Starts the store's purchase flow for the product; a paid flow ends in [onPurchase]. */
    fun purchase(sku: String, onPurchase: (Purchase) -> Unit) {
        // The listener is set before the flow launches, so it is in place when the result arrives.
        // Each call replaces the previous callback, so only the latest caller hears a result.
        billingService.purchaseListener = onPurchase
        billingService.launchPurchaseFlow(activity, sku)
    }

    /** Registers the store purchase with the service's backend, which checks it. */
    fun order(purchase: Purchase, service: Service): Single<JsonElement> {
        val request = ApiRequest(service, "subscriptions/order")
        // The sku and the purchase token travel as query parameters of the order request.
        request.uriBuilder.appendQueryParameter("sku", purchase.sku)
        request.uriBuilder.appendQueryParameter("token", purchase.purchaseToken)
        return request.get()
    }

    /**
     * Call once the activity no longer needs purchases.
     */
    fun release() = billingService.release()
}
