package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the store billing client (the store's in-app purchase service), which can't be had
 * here. The store sells nothing on its own: every purchase flow ends unpaid (USER_CANCELED) and it
 * knows no product prices. Only a test's own call to {@link #approvePurchase} makes the next flow
 * for that product report a purchase.
 */
public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    /** Receives the outcome of each purchase flow, on the main thread. */
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private static final Map<String, Boolean> approved = new HashMap<>();

    /** For tests only: the next purchase flow for sku is paid. */
    public static synchronized void approvePurchase(String sku) {
        approved.put(sku, Boolean.TRUE);
    }

    private static synchronized boolean takeApproval(String sku) {
        return approved.remove(sku) != null;
    }

    private PurchasesUpdatedListener listener;

    /**
     * The library's client comes from newBuilder and needs startConnection before any flow; this
     * one is ready as soon as it is constructed.
     */
    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Starts the store's purchase screen for sku; the outcome reaches the listener. */
    public int launchBillingFlow(Activity activity, final String sku) {
        final boolean paid = takeApproval(sku);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PurchasesUpdatedListener l = listener;
                if (l == null) {
                    return;
                }
                if (paid) {
                    String token = UUID.randomUUID().toString();
                    l.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(sku, "GPA." + token.substring(0, 8), token)));
                } else {
                    l.onPurchasesUpdated(USER_CANCELED, Collections.<Purchase>emptyList());
                }
            }
        });
        return OK;
    }

    /** The store's price details of the given products: none are listed in this stand-in. */
    public Map<String, String> queryPrices(List<String> skus) {
        return Collections.emptyMap();
    }

    public void endConnection() {
        listener = null;
    }
}
