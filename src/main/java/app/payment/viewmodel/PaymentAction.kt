/*
 * A sealed hierarchy of every step the checkout view model can ask its screen to take; the screen
 * matches on the subclass and reads its fields. Actions that need an answer carry a callback
 * (ConfirmPurchase, ChooseService) or a retry lambda (Error). Actions that open a screen for a
 * result carry the request code that has to be reported back through the view model's
 * onActivityResult.
 */
package app.payment.viewmodel

import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import com.evsanor.pressreader.android.registration.Subscription

/** What the checkout screen is to do next. */
sealed class PaymentAction {
    /**
     * The idle value, posted right after ShowResult so that the result is not seen twice.
     */
    object None : PaymentAction()

    /** Open a screen for a result (requestCode), or without one (-1). */
    class Launch(val destination: Destination, val arguments: android.os.Bundle, val requestCode: Int) : PaymentAction()

    /**
     * The checkout screen opens the reader for Confirmation and sign-in for the two account
     * destinations.
     */
    enum class Destination { AuthorizeAccount, RegisterAccount, Confirmation }

    /** Pay for the bundle, plan or issue on the service; the result comes back as requestCode. */
    class Checkout(
        val subscription: Subscription?, val productId: String?, val bundle: Bundle?, val bundleInfo: NewspaperBundleInfo?,
        val service: Service, val trial: Boolean, val requestCode: Int, val response: GetIssuesResponse?,
        val billingInfo: BillingInfoUiData?
    ) : PaymentAction()

    /** Close the checkout with this activity result. */
    class ShowResult(val resultCode: Int) : PaymentAction()

    /** Show the issue's newspaper; its cover goes to the action. */
    class ShowNewspaper(val action: IssueInfoAction) : PaymentAction()

    object Plans : PaymentAction()

    /**
     * retry runs whatever failed again, once the user asks for it.
     */
    class Error(val retry: () -> Unit) : PaymentAction()

    class ShowReady(val response: GetIssuesResponse) : PaymentAction()

    class ShowIssue(val response: GetIssuesResponse) : PaymentAction()

    /** Register the store purchase (none: the subscription in force) of the issue; report success. */
    class ConfirmPurchase(val response: GetIssuesResponse, val purchase: Purchase?, val callback: (Boolean) -> Unit) : PaymentAction()

    /**
     * callback receives one of the listed services: the one the user picked.
     */
    class ChooseService(val services: List<Service>, val callback: (Service) -> Unit) : PaymentAction()
}
