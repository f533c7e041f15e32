/*
 * Rx consumer that receives an AuthFlow and starts authorization on the current activity against
 * the store's primary service, passing the request's external id. The flow's request id is read
 * first and handed, together with the downloader, to an IssueAuthCallback, so the outcome reaches
 * the downloader along with that id.
 */
package app.services.reachability;

import com.evsanor.pressreader.android.core.Service;

import app.auth.AuthFlow;
import app.di.graph.ServiceLocator;
import app.services.reachability.requests.IssueRequest;

public final class ServiceFetchConsumer implements io.reactivex.functions.Consumer {
    public final IssueDownloader owner;
    public final IssueRequest request;

    public ServiceFetchConsumer(IssueDownloader issueDownloader, IssueRequest issueRequest) {
        this.owner = issueDownloader;
        this.request = issueRequest;
    }

    @Override
    public final void accept(Object obj) {
        IssueDownloader issueDownloader = this.owner;
        IssueRequest issueRequest = this.request;
        AuthFlow authFlow = (AuthFlow) obj;
        String requestId = authFlow.getRequestId();
        Service service = ServiceLocator.getInstance().getServiceStore().getPrimaryService();
        authFlow.authorize(ServiceLocator.getInstance().getActivityHelper().getActivity(), service, true, issueRequest.externalId, new IssueAuthCallback(issueDownloader, requestId));
    }
}
