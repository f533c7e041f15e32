/*
 * On each click, opens the purchase options for the host's access level and access type through
 * the navigation controller and the host's dialog router, passing the fixed value 1000.
 */
package app.reader.subscribe;

import android.view.View;

import java.util.Objects;

import app.di.graph.ServiceLocator;

public final class ShowPurchaseClickListener implements View.OnClickListener {
    public final PurchaseHost host;

    public ShowPurchaseClickListener(PurchaseHost controller) {
        host = controller;
    }

    @Override
    public final void onClick(View it) {
        Objects.requireNonNull(host);
        ServiceLocator.getInstance().getNavigationController().showPurchaseOptions(host.getDialogRouter(), host.accessLevel, host.accessType, 1000);
    }
}
