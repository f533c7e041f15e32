/*
 * Combines the three checkout loads into one immutable snapshot. The zipper goes to a three-source
 * zip and, once all three have emitted, pairs their results with the issue response the view model
 * holds at that moment.
 */
package app.payment.viewmodel

import android.util.SparseArray
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription

/**
 * What the checkout shows: the service's plans, the account's billing fields, the store prices by
 * sku, and the issue being bought.
 */
data class PaymentData(
    val subscriptionData: List<Subscription>,
    val billingData: SparseArray<String>,
    val products: Map<String, String>,
    val issuesResponse: GetIssuesResponse?
)

/** Joins the three loads of the checkout, for the issue the view model holds. */
class PaymentDataZipper(private val viewModel: PaymentViewModel) :
    io.reactivex.functions.Function3<List<Subscription>, SparseArray<String>, Map<String, String>, PaymentData> {
    /**
     * The issue is read when the zip fires, not at subscription, so setting it at any time before
     * the last source emits is enough.
     */
    override fun apply(plans: List<Subscription>, billing: SparseArray<String>, products: Map<String, String>) =
        PaymentData(plans, billing, products, viewModel.issueResponse)
}
