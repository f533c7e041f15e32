/*
 * Adapts ServicePopup's selection callback to SubscriptionController, holding nothing but the
 * controller.
 */
package app.reader.subscribe;

import com.evsanor.pressreader.android.core.Service;

import app.popup.ServicePopup;

/** The service chosen in the service popup: its products load, and the purchase goes on there. */
public final class SubscriptionPopupListener implements ServicePopup.Listener {
    public final SubscriptionController controller;

    public SubscriptionPopupListener(SubscriptionController controller) {
        this.controller = controller;
    }

    @Override
    public void onServiceSelected(Service service) {
        // The chosen service goes straight to showProductsLoading, the same step a list-dialog
        // pick takes.
        controller.showProductsLoading(service);
    }
}
