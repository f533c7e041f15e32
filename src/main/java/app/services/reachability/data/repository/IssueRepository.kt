package app.services.reachability.data.repository

import app.billing.PurchaseInfo
import app.di.graph.ServiceLocator
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import java.util.Date

/** One issue as the service's backend answers get-issues for it, through the app's IssueDownloader. */
class IssueRepository {

    /**
     * Asks the backend for the issue of [cid] on [date]; a store [purchase] of it goes along (sku
     * and token) for the backend to check.
     */
    fun getIssue(cid: String?, date: Date?, includeSupplements: Boolean, service: Service, purchase: Purchase?,
                 skipMessageQueue: Boolean): Single<GetIssuesResponse> =
        ServiceLocator.getInstance().issueDownloader.fetch(cid, date, includeSupplements, service,
            purchase?.let { PurchaseInfo(it.sku, it.purchaseToken) }, skipMessageQueue)
}
