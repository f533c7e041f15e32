/*
 * A single final field, so externalId is fixed once the object is built.
 */
package app.services.reachability.requests;

/**
 * An issue asked for through an outside purchase: externalId names that purchase for the sign-in.
 */
public class IssueRequest {
    public final String externalId;

    public IssueRequest(String externalId) {
        this.externalId = externalId;
    }
}
