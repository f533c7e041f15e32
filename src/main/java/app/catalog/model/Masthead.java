/*
 * Holds the image address of a title's masthead, fixed at construction.
 */
package app.catalog.model;

/**
 * The masthead of a title: the address of its image.
 */
public class Masthead {
    public final String url;

    public Masthead(String url) {
        this.url = url;
    }
}
