package app.services.reachability.data.repository

import android.text.TextUtils
import app.services.reachability.requests.BundleListener
import app.services.reachability.requests.IssueListener
import app.services.reachability.requests.ProductListener
import app.services.reachability.requests.GetIssuesRequest
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/** One issue as the service's backend answers get-issues for it. */
class IssueRepository {

    /**
     * Asks the backend for the issue of [cid] on [date]; a store [purchase] of it goes along (sku
     * and token) for the backend to check.
     */
    fun getIssue(cid: String?, date: Date?, includeSupplements: Boolean, service: Service, purchase: Purchase?,
                 skipMessageQueue: Boolean): Single<GetIssuesResponse> = Single.fromCallable {
        val body = StringBuilder("<CID>").append(TextUtils.htmlEncode(cid.orEmpty())).append("</CID>")
        body.append("<issueDate>").append(date?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) }.orEmpty()).append("</issueDate>")
        if (includeSupplements) body.append("<include-supplements>1</include-supplements>")
        if (purchase != null) {
            body.append("<sku>").append(TextUtils.htmlEncode(purchase.sku)).append("</sku>")
            body.append("<token>").append(TextUtils.htmlEncode(purchase.purchaseToken)).append("</token>")
        }
        if (skipMessageQueue) body.append("<skip-message-queue>1</skip-message-queue>")
        val request = GetIssuesRequest("get-issues", false, false)
        request.body = body.toString()
        val properties = HashMap<String, String>()
        val productIds = LinkedList<String>()
        val bundles = LinkedList<BundleProduct>()
        request.root.getChild("issue").setStartElementListener(IssueListener(properties))
        request.root.getChild("products").getChild("product-id").setStartElementListener(ProductListener(date, productIds))
        request.root.getChild("internal-bundle-products").getChild("bundle").setStartElementListener(BundleListener(bundles))
        request.execute(service, null, 30000)
        GetIssuesResponse(properties, productIds.ifEmpty { null }, bundles, service, includeSupplements, skipMessageQueue)
    }
}
