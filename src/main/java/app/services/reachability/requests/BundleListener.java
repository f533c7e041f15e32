/*
 * Collects bundle products during a SAX parse. Each start of the element it is attached to adds a
 * BundleProduct to the caller's list.
 */
package app.services.reachability.requests;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import org.xml.sax.Attributes;

import java.util.List;

/**
 * A bundle element of a get-issues answer: a product of the service whose bundle includes the
 * issue (attributes id and bundle-id).
 */
public class BundleListener implements StartElementListener {
    public final List<BundleProduct> bundles;

    public BundleListener(List<BundleProduct> bundles) {
        this.bundles = bundles;
    }

    @Override
    public void start(Attributes attributes) {
        // parseLong throws if either attribute is missing or not a number, and that stops the
        // parse.
        bundles.add(new BundleProduct(Long.parseLong(attributes.getValue("id")), Long.parseLong(attributes.getValue("bundle-id"))));
    }
}
