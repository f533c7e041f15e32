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

    public IssueListener(HashMap<String, String> properties) {
        this.properties = properties;
    }

    @Override
    public void start(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            properties.put(attributes.getLocalName(i), attributes.getValue(i));
        }
    }
}
