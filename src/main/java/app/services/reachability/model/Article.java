package app.services.reachability.model;

import app.reader.layout.mode.ReaderMode;

/**
 * An article of an issue: its id, title and text, the issue it belongs to (issueInfo, null when
 * unknown) and its place in that issue.
 */
public class Article {
    public String id;
    public String title;
    public String text;
    public ArticleIssueInfo issueInfo;
    public ArticlePosition position;
    /** The mode the article is shown in, once a flow has set it. */
    public ReaderMode readerMode;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The id of the article's issue, or null when the issue is unknown. */
    public String getIssueId() {
        return issueInfo == null ? null : issueInfo.getIssueId();
    }

    public void setOptions(ReaderMode mode) {
        readerMode = mode;
    }
}
