/*
 * Reuses IssueListener with the prefix external-service-, so an attribute named id is stored as
 * external-service-id next to the issue's own properties.
 */
package app.services.reachability.requests;

import java.util.HashMap;

/**
 * The external-service element of a get-issues answer (the service that sells the issue when this
 * one does not): its attributes go to the properties as "external-service-" + name.
 */
public class ExternalServiceListener extends IssueListener {

    public ExternalServiceListener(HashMap<String, String> properties) {
        super(properties, "external-service-");
    }
}
