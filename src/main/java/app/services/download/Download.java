/*
 * Holds only that entitlement, in a public mutable field.
 */
package app.services.download;

import app.services.reachability.Entitlement;

/**
 * An issue being downloaded, with the entitlement it is downloaded under.
 */
public class Download {
    public Entitlement entitlement;
}
