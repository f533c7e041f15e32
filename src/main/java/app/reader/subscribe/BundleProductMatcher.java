/*
 * Receives the (response, error) pair of an issues request and searches the response's bundle
 * products for one whose id equals the requested product's. On a match, it stores that product on
 * the purchase host and redraws the host's product view.
 */
package app.reader.subscribe;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.purchase.BundleProduct;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class BundleProductMatcher implements io.reactivex.functions.BiConsumer {
    public final PurchaseHost host;
    public final BundleProduct product;

    public BundleProductMatcher(PurchaseHost host, BundleProduct product) {
        this.host = host;
        this.product = product;
    }

    @Override
    public final void accept(Object response, Object objectError) {
        BundleProduct concreteProduct;
        PurchaseHost purchaseHost = host;
        BundleProduct product = this.product;
        GetIssuesResponse getIssuesResponse = (GetIssuesResponse) response;
        Throwable error = (Throwable) objectError;
        Objects.requireNonNull(purchaseHost);

        // On failure the response is null and nothing happens; the error itself is not used.
        if (getIssuesResponse != null) {
            GetIssuesResponse issuesResponse = getIssuesResponse;

            List<BundleProduct> issues = issuesResponse.bundleProducts;
            if (issues != null) {

                Iterator<BundleProduct> iterator = issues.iterator();
                // Stops at the first id match; a list with no match returns without changing the
                // host.
                do {
                    if (iterator.hasNext()) {
                        concreteProduct = iterator.next();
                    } else {
                        return;
                    }
                } while (concreteProduct.id != product.id);

                purchaseHost.bundleProduct = concreteProduct;
                purchaseHost.updateProductView(purchaseHost.contentView, false);
            }
        }
    }
}
