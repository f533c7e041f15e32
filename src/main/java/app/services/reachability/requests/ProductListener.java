/*
 * Each start of its element appends the id attribute to the caller's list, or null when the
 * attribute is absent. Ids keep document order and duplicates.
 */
package app.services.reachability.requests;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import java.util.Date;
import java.util.List;

/**
 * A product-id element of a get-issues answer: a store product that sells the issue of that date;
 * its id goes to the list.
 */
public class ProductListener implements StartElementListener {
    public final Date issueDate;
    public final List<String> productIds;

    public ProductListener(Date issueDate, List productIds) {
        this.issueDate = issueDate;
        this.productIds = productIds;
    }

    @Override
    public void start(Attributes attributes) {
        productIds.add(attributes.getValue("id"));
    }
}
