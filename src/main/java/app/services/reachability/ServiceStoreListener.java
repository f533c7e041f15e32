/*
 * An Rx consumer that reruns the reachability check each time it receives a services list.
 */
package app.services.reachability;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * A change of the store's services checks them again.
 */
public final class ServiceStoreListener implements Consumer<List<Service>> {
    public final ServiceReachability reachability;

    public ServiceStoreListener(ServiceReachability reachability) {
        this.reachability = reachability;
    }

    @Override
    public void accept(List<Service> services) {
        // The list itself is not read; every emission triggers one full refresh.
        reachability.refreshReachability();
    }
}
