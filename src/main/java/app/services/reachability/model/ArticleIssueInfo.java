package app.services.reachability.model;

import app.services.reachability.issues.Issue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What an article or issue knows of the issue it belongs to: its title's cid, its date and name,
 * and the issue itself once the app has it.
 */
public class ArticleIssueInfo {
    public String cid;
    public Date date;
    public String name;
    public Issue issue;

    public String getName() {
        return name;
    }

    public Issue getIssue() {
        return issue;
    }

    /** The backend's id of the issue: the cid and the date, as 1001-20240503. */
    public String getIssueId() {
        return date == null ? cid : cid + "-" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    public String getId() {
        return getIssueId();
    }

    public Date getDate() {
        return date;
    }

    public String getPublicationId() {
        return cid;
    }
}
