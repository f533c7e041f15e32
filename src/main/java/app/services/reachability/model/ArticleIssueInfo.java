package app.services.reachability.model;

import java.util.Date;

/**
 * What an article or issue knows of the issue it belongs to: its title's cid, its date and name.
 */
public class ArticleIssueInfo {
    public String cid;
    public Date date;
    public String name;

    public String getName() {
        return name;
    }
}
