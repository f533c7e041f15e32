/*
 * Lists six subscription states, with Unknown first.
 */
package app.catalog.bundles.loader;

public enum SubscriptionStatus {
    Unknown,
    Active,
    Canceled,
    PaymentDeclined,
    Finished,
    StoppedByAutoRenew
}
