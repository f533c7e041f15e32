/*
 * Drives one issue request at a time. fetch records the request under the object's lock, runs the
 * entitlement and fetch tasks that read it from this object, and passes the response to
 * handleResult. handleResult caches the issue or routes a refusal to a dialog, a sign-in or the
 * error result. The sign-in route comes back through onAuthorized, which repeats the current
 * request on the primary service. Observers learn every outcome through result.
 */
package app.services.reachability;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo;

import app.billing.PurchaseInfo;
import app.catalog.model.Newspaper;
import app.data.model.repository.TitleRepository;
import app.di.graph.ServiceLocator;
import app.services.reachability.issues.Issue;
import app.services.reachability.issues.IssueCache;
import app.services.reachability.model.ArticleIssueInfo;
import app.services.reachability.requests.IssueRequest;
import app.settings.AppConfig;

import java.util.Date;
import java.util.List;

import io.reactivex.Single;

/**
 * Asks the backend for one issue (get-issues) and keeps what it answers in the issue cache. The
 * current request is the one the fetch and entitlement tasks read; result holds the outcome of the
 * last request: the response, or the backend's message when it refused the issue.
 */
public class IssueDownloader {

    /** The issue asked for: the title's cid (issueId), the issue date, its service and options. */
    public static class Request {
        public String issueId;
        public IssueDateInfo issueDate;
        public boolean includeSupplements;
        public Service service;
        public boolean skipMessageQueue;
        /**
         * Filled by IssueResultCallable during fetch, before IssueFetchTask runs.
         */
        public Entitlement entitlement;
    }

    /**
     * Volatile so that a thread reading it outside the lock, as onAuthorized does, sees the latest
     * request. Each fetch replaces the whole object.
     */
    public volatile Request request;
    public volatile PurchaseInfo purchaseInfo;
    public final AppConfig.FeatureFlags featureFlags;
    public final IssueCache issueCache;
    public final TitleRepository titleRepository;
    /**
     * postValue may be called from any thread; when several posts land before the main thread
     * runs, only the last value is kept.
     */
    public final MutableLiveData<Resource<GetIssuesResponse>> result = new MutableLiveData<>();

    public IssueDownloader(IssueCache issueCache, TitleRepository titleRepository, AppConfig.FeatureFlags featureFlags) {
        this.issueCache = issueCache;
        this.titleRepository = titleRepository;
        this.featureFlags = featureFlags;
    }

    /**
     * Asks for the issue of cid and date (on the caller's scheduler): resolves the service and
     * entitlement, sends get-issues and hands the response to handleResult. A null service is
     * taken from the title.
     */
    public Single<GetIssuesResponse> fetch(String cid, Date date, boolean includeSupplements, Service service,
                                           PurchaseInfo purchaseInfo, boolean skipMessageQueue) {
        // fromCallable defers the work to subscription, and each subscription builds and sends a
        // new request.
        return Single.fromCallable(() -> {
            Request next = new Request();
            next.issueId = cid;
            next.issueDate = new IssueDateInfo(cid, date);
            next.includeSupplements = includeSupplements;
            next.service = service;
            next.skipMessageQueue = skipMessageQueue;
            // The lock makes request, purchaseInfo and both tasks one unit, so a second fetch
            // cannot swap the request while the tasks read it. Fetches on one downloader run one
            // after another.
            synchronized (this) {
                request = next;
                this.purchaseInfo = purchaseInfo;
                next.entitlement = new IssueResultCallable(this).call();
                GetIssuesResponse response;
                try {
                    response = new IssueFetchTask(this).call();
                } catch (Exception e) {
                    // A failing task marks the service's state, posts the exception's message
                    // ("null" when it has none) and rethrows, so the Single errors too.
                    issueCache.updateServiceState(next.service, true);
                    result.postValue(new Resource.Error<>(String.valueOf(e.getMessage()), false, null, false));
                    throw e;
                }
                // showDialog TRUE lets a refusal reach the dialog branch first.
                handleResult(response, Boolean.TRUE);
                return response;
            }
        });
    }

    /**
     * An issue the backend gives (result "0") goes to the cache. A refusal is shown in a dialog
     * over the activity on screen when showDialog is set (its button hands the response back with
     * showDialog false); an issue an outside service sells is asked for again after signing in
     * through that service's provider (once: while the primary service has no auth key); any other
     * refusal becomes the error result, which the screen that asked shows.
     */
    public void handleResult(GetIssuesResponse response, Boolean showDialog) {
        // Null when no activity is on screen; a refusal then skips the dialog.
        Activity activity = ServiceLocator.getInstance().getActivityHelper().getActivity();
        if (response.isSuccess()) {
            Date date = response.getIssueDate();
            Issue issue = issueCache.findIssue(response.getIssueCid(), date);
            // A cached issue with the same cid and date is updated in place; otherwise a new one
            // is built.
            if (issue == null) {
                issue = new Issue();
                issue.issueInfo = new ArticleIssueInfo();
                issue.issueInfo.cid = response.getIssueCid();
                issue.issueInfo.date = date;
            }
            issue.issueInfo.name = response.getTitle();
            issue.issueId = response.properties.get("issue-id");
            issue.serviceName = response.service.name;
            issue.radioSupported = response.service.radioSupported;
            // Only the exact text "true" marks the issue restricted.
            issue.restricted = "true".equals(response.properties.get("restricted"));
            String articles = response.properties.get("articles");
            // A missing count gives 0; a non-numeric one makes parseInt throw out of handleResult.
            issue.articleCount = articles == null ? 0 : Integer.parseInt(articles);
            issueCache.put(issue);
            result.postValue(new Resource.Success<>(response, false));
        } else if (Boolean.TRUE.equals(showDialog) && activity != null) {
            // Posted to the main looper because handleResult also runs on fetch's thread, and the
            // dialog has to be built on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(activity)
                    .setTitle(response.properties.get("issue-title"))
                    .setMessage(response.getMessage())
                    .setPositiveButton(android.R.string.ok, new IssueDialogClickListener(this, response))
                    .show());
        } else if (response.properties.get("external-service-provider") != null
                && ServiceLocator.getInstance().getServiceStore().getPrimaryService().authKey == null) {
            // An outside service sells the issue: sign in through its provider, then ask again.
            ServiceLocator.getInstance().authManager().getAuthFlow(response.properties.get("external-service-provider"))
                    .subscribe(new ServiceFetchConsumer(this, new IssueRequest(response.properties.get("external-service-id"))));
        } else {
            String message = response.getMessage();
            // With no message, the error names the result instead; for example, result 5 gives
            // "get-issues result 5".
            result.postValue(new Resource.Error<>(message != null ? message : "get-issues result " + response.getResult(), false, null, false));
        }
    }

    /**
     * Completes a request that names no service from its title: the given service (a title with
     * one service), else the first of the title's services, and the title's cid.
     */
    public static void resolveIssue(Newspaper newspaper, Service service, List<Service> excluded, Request request) {
        // A given service is used as is, even if it is in excluded. A null service becomes the
        // first of the title's services not in excluded, and stays null when every one is excluded
        // or there are none.
        if (service == null) {
            for (Service candidate : newspaper.getServices()) {
                if (!excluded.contains(candidate)) {
                    service = candidate;
                    break;
                }
            }
        }
        request.service = service;
        request.issueId = newspaper.cid;
    }

    /**
     * After a sign-in: the current request is asked for again on the primary service, which the
     * sign-in gave its auth key (ServiceFetchConsumer).
     */
    public void onAuthorized() {
        // Read once, so a fetch that replaces request in the meantime cannot change it between the
        // check and the use. With no request yet, nothing is asked for.
        Request current = request;
        if (current != null) {
            // With no scheduler given, the fetch runs on the calling thread. The empty callback
            // drops the Single's outcome, which still reaches observers through result.
            fetch(current.issueId, current.issueDate.date, current.includeSupplements,
                    ServiceLocator.getInstance().getServiceStore().getPrimaryService(), purchaseInfo,
                    current.skipMessageQueue).subscribe((response, error) -> { });
        }
    }
}
