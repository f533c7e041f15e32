/*
 * Describes an issue by its title's cid and its date, and derives the backend's issue id from
 * them. getId also returns that id, and getPagePreview builds an address around it. getIssue and
 * getInfo both return the same issue field.
 */
package app.services.reachability.model;

import com.evsanor.pressreader.android.core.Service;

import app.reader.articles.data.MyLibraryItem;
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
    /** The library's entry of the issue's title, once the issue is in the library. */
    public MyLibraryItem myLibraryItem;

    public String getName() {
        return name;
    }

    public Issue getIssue() {
        return issue;
    }

    public Issue getInfo() {
        return issue;
    }

    /** The address of the preview image of a page of the issue on a service. */
    public String getPagePreview(Service service, int page) {
        // The page number is appended as it is. For cid 1001 dated 3 May 2024 and page 2, the
        // address ends in pages/preview?issue=1001-20240503&page=2.
        return service.baseUrl + "pages/preview?issue=" + getIssueId() + "&page=" + page;
    }

    /** The backend's id of the issue: the cid and the date, as 1001-20240503. */
    public String getIssueId() {
        // With no date the id is just the cid. The date is formatted in the default time zone, the
        // same zone Article.fromJson parses in, so a parsed date comes back to the same day.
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
