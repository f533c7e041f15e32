package app.services.reachability;

import com.evsanor.pressreader.android.common.utils.FilterFactory;
import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One reachability check: asks the backend of each available service of the store whether it
 * answers, keeps the ones that do as the reachable services and publishes them. Services that
 * share a backend address are checked once, as one group. While the device is offline nothing is
 * reachable.
 */
public class ReachabilityCheckTask extends TaskExecutor.CancellableTask {
    /** The client type the probes are made for: the native app. */
    public static final int WEB_CLIENT_TYPE = 0;

    public final ServiceReachability reachability;
    /** Checks every group, even one seen within the last five minutes. */
    public final boolean clonesOnly;

    public ReachabilityCheckTask(ServiceReachability reachability, String taskName, boolean clonesOnly) {
        super(taskName);
        this.reachability = reachability;
        this.clonesOnly = clonesOnly;
    }

    @Override
    public void run() {
        // A task cancelled before it starts changes nothing, not even the attempt time.
        if (isCancelled()) {
            return;
        }
        // The attempt time is stamped before any probe, and the refresh time only after the result
        // is stored.
        reachability.lastAttemptTime = System.currentTimeMillis();
        Map<String, List<Service>> groups = new LinkedHashMap<>();
        // Iterates a copy, so the store's list may change during the check without disturbing it.
        // The LinkedHashMap keeps the groups in store order.
        for (Service service : new ArrayList<>(reachability.serviceStore.getServices())) {
            reachability.addIfReachable(groups, service.baseUrl, service);
        }
        List<Service> reachable = new ArrayList<>();
        if (FilterFactory.isOnline()) {
            reachability.collectReachable(WEB_CLIENT_TYPE, reachable, groups, clonesOnly);
        }
        // Cleared and refilled under the list's own lock, so code that reads it under that lock
        // never sees a half-filled list.
        synchronized (reachability.reachableServices) {
            reachability.reachableServices.clear();
            reachability.reachableServices.addAll(reachable);
        }
        // Set whenever no service was kept, whether the device was offline or no backend answered.
        reachability.offlineFlag = reachable.isEmpty();
        reachability.lastRefreshTime = System.currentTimeMillis();
        // Emitted last, once the list, the flag and both times are set.
        reachability.emitServices();
    }
}
