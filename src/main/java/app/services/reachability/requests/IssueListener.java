/*
 * Copies every attribute of each matched element into the shared map, keyed by prefix plus local
 * name. A later attribute with the same key overwrites the earlier value. Subclasses choose a
 * prefix through the protected constructor.
 */
package app.services.reachability.requests;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import java.util.HashMap;

/**
 * The issue element of a get-issues answer: its attributes (result, message, cid, date, title...)
 * become the response's properties.
 */
public class IssueListener implements StartElementListener {
    public final HashMap<String, String> properties;
    /** Put before each attribute's name in the properties. */
    public final String prefix;

    public IssueListener(HashMap<String, String> properties) {
        this(properties, "");
    }

    protected IssueListener(HashMap<String, String> properties, String prefix) {
        this.properties = properties;
        this.prefix = prefix;
    }

    @Override
    public void start(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            // The key uses the local name, so a namespace prefix on an attribute is not part of
            // it.
            properties.put(prefix + attributes.getLocalName(i), attributes.getValue(i));
        }
    }
}
