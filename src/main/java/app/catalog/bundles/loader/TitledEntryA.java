/*
 * getTitle returns the title field inherited from BaseTitledEntry unchanged.
 */
package app.catalog.bundles.loader;

public class TitledEntryA extends BaseTitledEntry {
    @Override
    public String getTitle() {
        return title;
    }
}
