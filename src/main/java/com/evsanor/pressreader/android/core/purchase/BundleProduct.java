/*
 * Pairs a product id with the bundleId it sells; the constructor sets both, and both stay mutable
 * afterward.
 */
package com.evsanor.pressreader.android.core.purchase;

/**
 * A product of the service that gives access to a bundle of titles: its own id and the id of the
 * bundle it sells.
 */
public class BundleProduct {
    public long id;
    public long bundleId;

    public BundleProduct(long id, long bundleId) {
        this.id = id;
        this.bundleId = bundleId;
    }
}
