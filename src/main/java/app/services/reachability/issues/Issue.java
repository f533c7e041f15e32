/*
 * A mutable record of one issue, filled through public fields and read partly through getters.
 */
package app.services.reachability.issues;

import app.services.reachability.model.ArticleIssueInfo;

/**
 * An issue of a title as the app keeps it: which issue it is (issueInfo: cid, date, title name),
 * what the backend said of it, and whether it still waits for a refresh or a download.
 */
public class Issue {
    public ArticleIssueInfo issueInfo;
    public String issueId;
    public String serviceName;
    public boolean restricted;
    public boolean radioSupported;
    /**
     * A new Issue starts with zero counts and both pending flags false, so isReady is true until a
     * pending flag is set.
     */
    public int startPage;
    public int articleCount;
    public boolean pendingRefresh;
    public boolean pendingDownload;

    public ArticleIssueInfo getIssueInfo() {
        return issueInfo;
    }

    public String getServiceName() {
        return serviceName;
    }

    public boolean isRadioSupported() {
        return radioSupported;
    }

    /** Nothing is pending for it. */
    public boolean isReady() {
        return !pendingRefresh && !pendingDownload;
    }
}
