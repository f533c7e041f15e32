package com.android.billingclient.api;

/**
 * Stands in for the store billing library's Purchase: one completed store purchase of a product,
 * with the order id and the token the backend checks.
 */
public final class Purchase {
    private final String sku;
    private final String orderId;
    private final String purchaseToken;

    /**
     * The library's Purchase is built from the store's purchase JSON and signature; this one takes
     * its fields directly.
     */
    public Purchase(String sku, String orderId, String purchaseToken) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public String toString() {
        return "Purchase(sku=" + sku + ", orderId=" + orderId + ")";
    }
}
