/*
 * Holds a catalog id with a selection flag and timestamp; FilteredBundlesConsumer keeps a bundle
 * only when some entry's cid equals the bundle's cid.
 */
package app.catalog.bundles.loader;

public class BundleFilterEntry {
    public String cid;
    public long lastUpdated;
    public boolean selected;

    public BundleFilterEntry(String cid, boolean selected) {
        this.cid = cid;
        this.selected = selected;
    }
}
