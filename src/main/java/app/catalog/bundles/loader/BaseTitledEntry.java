/*
 * Base for entries that carry a title and expose it through getTitle.
 */
package app.catalog.bundles.loader;

/** An entry shown under a title. */
public abstract class BaseTitledEntry {
    public String title;

    public abstract String getTitle();
}
