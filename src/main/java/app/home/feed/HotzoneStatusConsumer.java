/*
 * Reacts to each hotzone event by reading the last hotzone status from the shared hotzone
 * controller. It sets the hub view model's hotzoneActive flag from that status, then posts to the
 * hotzone live data so observers pick up the change. The listener it holds reaches the enclosing
 * view model through this$0.
 */
package app.home.feed;

import app.services.reachability.hotzone.HotzoneController;
import com.reader.client.android.core.hotzone.model.HotzoneEvent;
import app.services.reachability.hotzone.status.HotzoneStatus;
import app.di.graph.ServiceLocator;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class HotzoneStatusConsumer<T> implements Consumer {
    public final HubViewModel.Listener owner;

    public HotzoneStatusConsumer(HubViewModel.Listener listener) {
        this.owner = listener;
    }

    @Override
    public void accept(Object obj) {
        HotzoneEvent hotzoneEvent = (HotzoneEvent) obj;
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        Intrinsics.checkNotNullExpressionValue(serviceLocator, "ServiceLocator.getInstance()");
        HotzoneController hotzoneController = serviceLocator.getHotzoneController();
        Intrinsics.checkNotNullExpressionValue(hotzoneController, "ServiceLocator.getInstance().hotzoneController");
        HotzoneStatus lastHotzoneStatus = hotzoneController.lastHotzoneStatus;
        HubViewModel hubViewModel = this.owner.this$0;
        // The flag becomes true only for a non-null event while the last status is both visible
        // and enabled. A null event clears it whatever the status says.
        boolean z = false;
        if (hotzoneEvent != null) {
            Intrinsics.checkNotNullExpressionValue(lastHotzoneStatus, "lastHotzoneStatus");
            if (lastHotzoneStatus.isVisible() && lastHotzoneStatus.enabled) {
                z = true;
            }
        }
        hubViewModel.hotzoneActive = z;
        // TRUE is always posted, so the posted value carries no state; observers have to read
        // hotzoneActive.
        this.owner.this$0.hotzoneLiveData.postValue(Boolean.TRUE);
    }
}
