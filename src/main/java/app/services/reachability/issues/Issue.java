package app.services.reachability.issues;

import app.services.reachability.model.ArticleIssueInfo;

/**
 * An issue of a title as the app keeps it.
 */
public class Issue {
    public ArticleIssueInfo issueInfo;

    public ArticleIssueInfo getIssueInfo() {
        return issueInfo;
    }
}
