/*
 * Holds a page number; Article.fromJson defaults it to 1.
 */
package app.services.reachability.model;

/** A page of an issue. */
public class ArticlePage {
    public int number;

    public ArticlePage(int number) {
        this.number = number;
    }
}
