package app.services.reachability.requests;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import java.util.HashMap;

/**
 * The external-service element of a get-issues answer (the service that sells the issue when this
 * one does not): its attributes go to the properties as "external-service-" + name.
 */
public class ExternalServiceListener implements StartElementListener {
    public final HashMap<String, String> properties;

    public ExternalServiceListener(HashMap<String, String> properties) {
        this.properties = properties;
    }

    @Override
    public void start(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            properties.put("external-service-" + attributes.getLocalName(i), attributes.getValue(i));
        }
    }
}
