/*
 * Bridges a list dialog's click to SubscriptionController, holding the services list that the
 * click's position indexes into.
 */
package app.reader.subscribe;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

/** The service picked from the list after signing in: its products load. */
public final class ServiceSelectListener implements DialogInterface.OnClickListener {
    public final SubscriptionController controller;
    public final List<Service> services;

    public ServiceSelectListener(SubscriptionController controller, List<Service> services) {
        this.controller = controller;
        this.services = services;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so services must be in the dialog's item order.
        controller.showProductsLoading(services.get(which));
    }
}
