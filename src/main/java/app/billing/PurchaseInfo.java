/*
 * Holds a product's sku and its store purchase token, both public, final and stored without
 * checks.
 */
package app.billing;

/**
 * A store purchase to hand to the backend with an issue request: the product's sku and the
 * purchase token the store gave.
 */
public class PurchaseInfo {
    public final String sku;
    public final String token;

    public PurchaseInfo(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }
}
