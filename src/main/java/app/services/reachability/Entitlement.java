/*
 * A plain holder with public mutable fields, which EntitlementManager fills from the backend's
 * answer.
 */
package app.services.reachability;

import java.util.ArrayList;
import java.util.List;

import app.catalog.bundles.loader.BundleFilterEntry;

/**
 * What the user's account on a service gives access to: whether the entitlement is in force, and
 * the bundles (by cid) it covers.
 */
public class Entitlement {
    public boolean enabled;
    /**
     * Starts as an empty list, so it is never null until it is reassigned.
     */
    public List<BundleFilterEntry> filters = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }
}
