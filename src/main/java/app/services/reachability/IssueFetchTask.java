/*
 * Background callable that builds the body of a "get-issues" request from the owner downloader's
 * current request and sends it to the request's service. It parses the reply through element
 * listeners into a GetIssuesResponse. It reads the owner's request, purchase info, feature flags,
 * issue cache and title repository, so those must be set before call runs. When the reply's result
 * is "0", it updates the cache and briefly waits for the cached issue; on any other result it
 * attaches the title's name. Without an issue date it returns null.
 */
package app.services.reachability;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import app.billing.PurchaseInfo;
import app.di.graph.ServiceLocator;
import app.filters.FilterFactory;
import app.catalog.model.Newspaper;
import app.data.model.repository.TitleRepository;
import app.services.reachability.issues.Issue;
import app.services.reachability.issues.IssueCache;
import app.services.reachability.requests.BundleListener;
import app.services.reachability.requests.ExternalServiceListener;
import app.services.reachability.requests.GetIssuesRequest;
import app.services.reachability.requests.IssueListener;
import app.services.reachability.requests.ProductListener;
import app.util.ServiceLocatorHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Callable;

public final class IssueFetchTask implements Callable<GetIssuesResponse> {
    public final IssueDownloader owner;

    public IssueFetchTask(IssueDownloader issueDownloader) {
        this.owner = issueDownloader;
    }

    @Override
    public final GetIssuesResponse call() throws Exception {
        IssueDownloader issueDownloader = this.owner;
        IssueDownloader.Request request = issueDownloader.request;
        IssueDateInfo issueDateInfo = request.issueDate;
        GetIssuesResponse result = null;
        // The date is needed both in the body and for the later cache lookup, so nothing is sent
        // when it is absent.
        if (issueDateInfo != null) {
            String cid = request.issueId;
            Date date = issueDateInfo.date;
            boolean includeSupplements = request.includeSupplements;
            Service service = request.service;
            PurchaseInfo purchaseInfo = issueDownloader.purchaseInfo;
            boolean skipMessageQueue = request.skipMessageQueue;
            HashMap<String, String> hashMap = new HashMap<>();
            String str2 = "";
            StringBuilder sb = ServiceLocatorHelper.startBuilder(str2);
            // The body is a run of tags with no enclosing root, for example
            // <CID>abc</CID><issueDate>...</issueDate>, followed by the supplements tag only when
            // supplements were requested.
            sb.append("<CID>");
            sb.append(cid);
            sb.append("</CID>");
            sb.append("<issueDate>");
            sb.append(FilterFactory.getIssueDateFormat().format(date));
            sb.append("</issueDate>");
            sb.append(includeSupplements ? "<include-supplements>1</include-supplements>" : str2);
            String sb2 = sb.toString();
            String sku = null, token = null;
            // Purchase fields are added only when the Google Play flag is on; otherwise sku and
            // token stay null, which later lets parsed product ids through.
            if (ServiceLocator.getInstance().getConfiguration().getFeatureFlags().isGooglePlayEnabled()) {
                sb2 = ServiceLocatorHelper.concat(sb2, "<google-store>1</google-store>");
                if (purchaseInfo != null) {
                    sku = purchaseInfo.sku;
                    token = purchaseInfo.token;
                    // Both values must be present for the sku and token tags to be sent; with only
                    // one present, neither tag is sent, but that non-null value still suppresses
                    // the product list below.
                    if (sku != null && token != null) {
                        sb = ServiceLocatorHelper.startBuilder(sb2);
                        StringBuilder skuBuilder = ServiceLocatorHelper.startBuilder(ServiceLocatorHelper.appendFormat("<sku>%s</sku>", new Object[]{sku}, sb));
                        sb2 = ServiceLocatorHelper.appendFormat("<token>%s</token>", new Object[]{token}, skuBuilder);
                        if (!TextUtils.isEmpty(null)) {

                            sb = ServiceLocatorHelper.startBuilder(sb2);
                            sb2 = ServiceLocatorHelper.appendFormat("<userid>%s</userid>", new Object[]{null}, sb);
                        }
                    }
                }
            }

            if (skipMessageQueue) {
                sb2 = ServiceLocatorHelper.concat(sb2, "<skip-message-queue>1</skip-message-queue>");
            }

            // ForceUpdatingIds is one-shot: it is sent with this request, then cleared once the
            // request has gone through, so the next request goes without it.
            SharedPreferences forceUpdated = null;
            if (service.shouldSendDeviceIds()) {
                SharedPreferences sharedPreferences;
                StringBuilder idBuilder = ServiceLocatorHelper.joinToBuilder(sb2, "<advertising-id>");
                sb2 = ServiceLocatorHelper.appendToString(idBuilder, ServiceLocator.getInstance().deviceIds.advertisingId, "</advertising-id>");
                idBuilder = ServiceLocatorHelper.joinToBuilder(sb2, "<vendor-id>");
                sb2 = ServiceLocatorHelper.appendToString(idBuilder, ServiceLocator.getInstance().deviceIds.vendorId, "</vendor-id>");
                sharedPreferences = ServiceLocator.getInstance().getContext().getSharedPreferences("BranchAnalytics", 0);
                if (sharedPreferences.getBoolean("ForceUpdatingIds", false)) {
                    sb2 = ServiceLocatorHelper.concat(sb2, "<force-update-ids>1</force-update-ids>");
                    // The preferences handle is kept only when the force tag was actually added,
                    // and that handle is what triggers the reset after execute.
                    forceUpdated = sharedPreferences;
                }
            }

            // Listeners are attached before execute so that parsing fills the containers during
            // the call. Issue and external-service data go into the shared map, product ids go
            // into linkedList (the issue date is passed along), and bundles go into linkedList2.
            GetIssuesRequest getIssuesRequest = new GetIssuesRequest("get-issues", false, false);
            getIssuesRequest.body = sb2;
            getIssuesRequest.root.getChild("issue").setStartElementListener(new IssueListener(hashMap));
            LinkedList linkedList = new LinkedList();
            LinkedList<BundleProduct> linkedList2 = new LinkedList<>();
            getIssuesRequest.root.getChild("products").getChild("product-id").setStartElementListener(new ProductListener(date, linkedList));
            getIssuesRequest.root.getChild("internal-bundle-products").getChild("bundle").setStartElementListener(new BundleListener(linkedList2));
            getIssuesRequest.root.getChild("external-service").setStartElementListener(new ExternalServiceListener(hashMap));
            getIssuesRequest.execute(service, null, 30000);
            // The flag is reset only after execute returns normally; if execute throws, call
            // propagates the exception and the flag stays set for the next request.
            if (forceUpdated != null) {
                ServiceLocatorHelper.putBoolean(forceUpdated, "ForceUpdatingIds", false);
            }

            // Product ids are returned only when some were parsed and neither sku nor token was
            // set; for example, two parsed products with a token sent give a null product list.
            result = new GetIssuesResponse(hashMap, linkedList.size() > 0 && sku == null && token == null ? linkedList : null,
                    linkedList2, service, includeSupplements, skipMessageQueue);
            result.featureFlags = issueDownloader.featureFlags;
            // On this branch the service state is updated while holding the cache's own lock, and
            // the cached issue's pending flags are cleared.
            if ("0".equals(hashMap.get("result"))) {
                IssueCache issueCache = issueDownloader.issueCache;
                Service requestService = issueDownloader.request.service;
                synchronized (issueCache) {
                    issueCache.updateServiceState(requestService, false);
                }

                IssueDownloader.Request currentRequest = issueDownloader.request;
                // findIssue can return null when the issue is not cached, in which case the wait
                // loop below is skipped.
                Issue issue = issueDownloader.issueCache.findIssue(currentRequest.issueId, currentRequest.issueDate.date);
                if (issue != null) {
                    issue.pendingRefresh = false;
                    issue.pendingDownload = false;
                }

                // Wait up to five seconds for the issue to become ready
                long remaining = 5000;
                // The loop polls every 250 ms, so it sleeps at most 20 times. An interrupt during
                // a sleep throws InterruptedException out of call, and an interrupt flag that is
                // already set skips the loop.
                while (!Thread.currentThread().isInterrupted() && issue != null && !issue.isReady() && remaining > 0) {
                    Thread.sleep(250);
                    remaining -= 250;
                }
            } else {
                // On every result other than "0", the response gets an "issue-title" property: the
                // title's name, or an empty string when the cid is unknown.
                TitleRepository titleRepository = issueDownloader.titleRepository;
                IssueDownloader.Request currentRequest = issueDownloader.request;
                Newspaper newspaper = titleRepository.findByCid(currentRequest.issueId);
                if (newspaper != null) {
                    result.properties.put("issue-title", newspaper.title);
                } else {
                    result.properties.put("issue-title", str2);
                }
            }
        }

        return result;
    }
}
