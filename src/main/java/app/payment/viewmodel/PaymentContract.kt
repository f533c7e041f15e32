/*
 * Declares the checkout screen's calls into its view model, plus the two kinds of content a
 * checkout sells. Results of the screens it opens come back through onActivityResult with their
 * request code.
 */
package app.payment.viewmodel

import android.app.Activity
import android.content.Intent
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo

/** What a checkout screen asks of its view model. */
interface PaymentContract {
    fun authorizeAccount()
    fun startPurchase(activity: Activity, bundle: Bundle, bundleInfo: NewspaperBundleInfo?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}

/** What is being bought. */
enum class ContentType { SingleIssue, Subscription }
