package app.services.reachability.model;

/**
 * An article of an issue.
 */
public class Article {
    public String title;

    public String getTitle() {
        return title;
    }
}
