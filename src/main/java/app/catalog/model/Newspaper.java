/*
 * Plain data for a title or one of its issues. It is filled field by field by the catalog parser,
 * by the factories here for documents and issues, or by hand. Apart from getServices, its methods
 * only return fields or copy the object.
 */
package app.catalog.model;

import com.evsanor.pressreader.android.core.Service;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A title of a service's catalog. As an issue of that title, {@code date} is the issue date,
 * {@code pageLimit} its page count and {@code skip} how many issues of that date come before it.
 */
public class Newspaper implements Cloneable {
    public String cid;
    public String title;
    public Service service;
    /** The date of the latest issue, or of this issue. */
    public Date date;
    /** A supplement listed ahead of this title's issues. */
    public Newspaper sub;
    public int pageLimit;
    public int skip;
    /** Position in the service's catalog. */
    public int order;
    /** Popularity in the catalog. */
    public int rate;
    public boolean isFavorite;
    /** The title's masthead, once it has been looked up. */
    public Masthead masthead;
    public String contentId;
    /** The issue this is, and the source the title's content comes from, where known. */
    public String issueId;
    public String sourceId;
    public Category category;
    /** A line about the title (its publisher, frequency...), where the catalog has one. */
    public String details;

    public String getDetails() {
        return details;
    }
    /** The title's country and language codes. */
    public String country;
    public String language;

    public String getName() {
        return title;
    }

    /** A featured document listed among the titles. */
    public static Newspaper create(com.evsanor.pressreader.android.publications.model.Document document) {
        // Only cid, taken from the document's id, and title are set; every other field keeps its
        // default of null, 0 or false.
        Newspaper newspaper = new Newspaper();
        newspaper.cid = document.getId();
        newspaper.title = document.getTitle();
        return newspaper;
    }

    /** The title of an issue, as of that issue. */
    public static Newspaper fromIssue(app.services.reachability.issues.Issue issue) {
        Newspaper newspaper = new Newspaper();
        // The issue's cid, name and date fill the title fields, and issueId ties the result to
        // that issue; service stays null, so getServices is empty.
        newspaper.cid = issue.issueInfo.cid;
        newspaper.title = issue.issueInfo.name;
        newspaper.date = issue.issueInfo.date;
        newspaper.issueId = issue.issueId;
        return newspaper;
    }

    /** The services whose catalog lists this title (the one it was read from). */
    public List<Service> getServices() {
        // Returns an immutable list of at most one service.
        return service == null ? Collections.<Service>emptyList() : Collections.singletonList(service);
    }

    @Override
    public Newspaper clone() {
        try {
            // A shallow copy: service, sub, masthead, category and the mutable date are shared
            // with the original, so changing the date object through one copy changes it for both.
            return (Newspaper) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** The kind of content a title is, under the name analytics reports it. */
    public static class Category {
        public String analyticsName;

        public String getAnalyticsName() {
            return analyticsName;
        }
    }
}
