/*
 * A mutable holder that ProductListFetcher fills, one per listed product. Its id is the same id
 * that the fetcher gives the item's BundleProduct.
 */
package app.client.android.core.data.items;

import com.evsanor.pressreader.android.core.purchase.BundleProduct;

/** A bundle the user holds on a service: its id, its name and the product it was bought with. */
public class CatalogItem {
    public long id;
    public String title;
    public BundleProduct product;

    public CatalogItem(long id, String title, BundleProduct product) {
        this.id = id;
        this.title = title;
        this.product = product;
    }
}
