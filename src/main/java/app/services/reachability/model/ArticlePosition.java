/*
 * A mutable holder for an article's index in its issue.
 */
package app.services.reachability.model;

/** Where an article stands in its issue's flow. */
public class ArticlePosition {
    public int index;

    public ArticlePosition(int index) {
        this.index = index;
    }
}
