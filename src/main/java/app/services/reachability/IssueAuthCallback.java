/*
 * A sign-in callback bound to one downloader; it passes the outcome on and keeps no state of its
 * own.
 */
package app.services.reachability;

import app.auth.web.AuthorizationCallback;

/**
 * The end of a sign-in started for an issue (ServiceFetchConsumer): once authorized the downloader
 * asks for its request again; a refusal becomes its error result.
 */
public final class IssueAuthCallback implements AuthorizationCallback {
    public final IssueDownloader owner;
    public final String requestId;

    public IssueAuthCallback(IssueDownloader owner, String requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onAuthorized(String authKey, boolean registered) {
        owner.onAuthorized();
    }

    @Override
    public void onError(String error) {
        // postValue works from any thread. With no error text, the message names the request id
        // instead.
        owner.result.postValue(new Resource.Error<>(error != null ? error : "sign-in " + requestId + " failed", false, null, false));
    }
}
