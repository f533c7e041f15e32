/*
 * Turns the backend's billing-info JSON object into a SparseArray keyed by BillingInfoMapper's
 * ids.
 */
package app.services.data.repository

import android.util.SparseArray
import app.billing.BillingInfoMapper
import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/** The account details of the user on a service, from its backend. */
class SubscriptionRepository {

    /**
     * The billing fields of the account (BillingInfoMapper's ids); [refresh] asks the backend not to
     * answer from its cache, [withPayment] to include the payment method.
     */
    fun getBillingInfo(service: Service, refresh: Boolean, withPayment: Boolean): Single<SparseArray<String>> {
        val request = ApiRequest(service, "subscriptions/billing-info")
        // Both flags are always sent, as "true" or "false".
        request.uriBuilder.appendQueryParameter("refresh", refresh.toString())
        request.uriBuilder.appendQueryParameter("payment", withPayment.toString())
        return request.get().map { json ->
            val item = json.asJsonObject
            // Only the three named fields are read. A key absent from the object is left out of
            // the array, so get returns null for it.
            SparseArray<String>().apply {
                item.get("plan")?.let { put(BillingInfoMapper.PLAN, it.asString) }
                item.get("paymentMethod")?.let { put(BillingInfoMapper.PAYMENT_METHOD, it.asString) }
                item.get("nextBillingDate")?.let { put(BillingInfoMapper.NEXT_BILLING_DATE, it.asString) }
            }
        }
    }
}
