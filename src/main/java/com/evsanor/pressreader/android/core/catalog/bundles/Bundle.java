/*
 * Holds one bundle: its ids, whether it is a subscription, the store product if any, and two
 * lists. The lists are final and start empty, so they are filled in place and never replaced.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

import java.util.ArrayList;
import java.util.List;

import app.catalog.model.Newspaper;

/**
 * A set of titles a service sells together, with the store product that buys it, if any. The
 * newspapers of its titles are attached once the catalog has them.
 */
public class Bundle {
    public long id;
    public String cid;
    public String title;
    public boolean subscription;
    public IapProduct iapProduct;
    /**
     * Each entry's cid feeds getCids.
     */
    public final List<NewspaperBundleInfo> bundleInfos = new ArrayList<>();
    public final List<Newspaper> newspapers = new ArrayList<>();

    public long getId() {
        return id;
    }

    public boolean isSubscription() {
        return subscription;
    }

    /** The cids of the bundle's titles. */
    public List<String> getCids() {
        // Builds a new list on every call, in bundleInfos order, keeping duplicates; it is empty
        // when bundleInfos is empty.
        List<String> cids = new ArrayList<>();
        for (NewspaperBundleInfo info : bundleInfos) {
            cids.add(info.cid);
        }
        return cids;
    }

    /** The store product that sells the bundle. */
    public static class IapProduct {
        public String sku;
        public String productId;
        public String title;
        public boolean isSubscription;
        public double price;
        public String currency;
    }
}
