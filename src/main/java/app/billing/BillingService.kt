/*
 * Wraps one billing client whose purchase callback forwards each purchase to purchaseListener;
 * release detaches the listener and ends the connection.
 */
package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The store's in-app purchases: starts a purchase flow for a product and hands each completed
 * purchase to [purchaseListener]; a flow the user leaves unpaid reports nothing.
 */
class BillingService {

    var purchaseListener: ((Purchase) -> Unit)? = null

    /**
     * A response code other than OK drops the whole batch, and with no listener set the purchases
     * are dropped as well.
     */
    private val client = BillingClient { responseCode, purchases ->
        if (responseCode == BillingClient.OK) {
            purchases.forEach { purchaseListener?.invoke(it) }
        }
    }

    fun launchPurchaseFlow(activity: Activity, sku: String) {
        client.launchBillingFlow(activity, sku)
    }

    /** The store's prices of the given products, by sku. */
    fun loadProducts(skus: List<String>): Single<Map<String, String>> =
        Single.fromCallable { client.queryPrices(skus) }.subscribeOn(Schedulers.io())

    fun release() {
        // The listener is cleared before the connection ends, so nothing is forwarded once release
        // has begun.
        purchaseListener = null
        client.endConnection()
    }
}
