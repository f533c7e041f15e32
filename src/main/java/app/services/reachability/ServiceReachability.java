/*
 * Holds a list of reachable services and publishes it through a BehaviorSubject. A single-thread
 * TaskExecutor runs ReachabilityCheckTask jobs, queued at construction, when data is stale, and on
 * explicit retry. Account events and filtered catalog-refresh events are consumed on the
 * computation scheduler. Readers copy the list under its lock, drop services no longer in the
 * ServiceStore, and request a refresh when entries were dropped. Selection helpers then pick a
 * preferred service, sort by reachability, or decide offline and remote states from that list and
 * the store's primary and secondary services.
 */
package app.services.reachability;

import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.services.reachability.events.AccountEvent;
import app.services.reachability.events.CatalogRefreshEvent;
import app.services.reachability.requests.ReachabilityChecker;

import com.evsanor.pressreader.android.common.utils.FilterFactory;
import com.evsanor.pressreader.android.core.Service;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServiceReachability {

    /**
     * The readers here lock this list's own monitor; emitServices passes this same list object to
     * subscribers, not a copy.
     */
    public final List<Service> reachableServices;
    public final ReachabilityChecker reachabilityChecker;
    public final ServiceStore serviceStore;
    public final BehaviorSubject<List<Service>> servicesSubject;
    /**
     * Compared with the clock in refreshIfStale; a value of 0 makes any check stale.
     */
    public long lastRefreshTime;
    public long lastAttemptTime;
    public final Disposable serviceSubscription;
    public final Disposable issuesSubscription;

    /**
     * Consulted by shouldShowOffline only when the store holds no services.
     */
    public boolean offlineFlag;
    public final Disposable storeSubscription;
    public final TaskExecutor taskQueue;

    public ServiceReachability(ReachabilityChecker reachabilityChecker, ServiceStore serviceStore) {
        this.reachableServices = new ArrayList<>();
        this.reachabilityChecker = reachabilityChecker;
        this.serviceStore = serviceStore;
        this.servicesSubject = BehaviorSubject.create();
        // With one core thread and one maximum thread, checks run one at a time in submission
        // order, with up to 128 waiting.
        this.taskQueue = new TaskExecutor("ServiceReachability", 1, 1);

        storeSubscription = FilterFactory.subscribeToServices(new ServiceStoreListener(this));

        issuesSubscription = EventBus.listen(AccountEvent.class)
                .observeOn(Schedulers.computation())
                .subscribe(new AccountEventConsumer(this));
        serviceSubscription = EventBus.listen(CatalogRefreshEvent.class)
                .filter(CatalogRefreshFilter.INSTANCE)
                .observeOn(Schedulers.computation())
                .subscribe(new CatalogRefreshConsumer(this));
        // Queues a first check once the subscriptions exist; it runs on the executor thread, not
        // in the constructor.
        refreshReachability();
    }

    public void refreshIfStale() {
        // Uses the absolute difference, so a clock moved back by more than five minutes also
        // counts as stale. For example, a refresh 6 minutes ago triggers a check, while one 4
        // minutes ago does not.
        long diff = Math.abs(System.currentTimeMillis() - lastRefreshTime);
        if (diff > (5 * 60 * 1000)) {
            refreshReachability();
        }
    }

    /**
     * Each map value is a group whose first service decides for the whole group, which is added or
     * skipped together; groups must be non-empty, or get(0) throws. With clonesOnly every group is
     * checked; otherwise only groups whose lead timestamp is over five minutes from now are
     * checked.
     */
    public final void collectReachable(final int webClientType, final List<Service> deliveryServices, final Map<String, List<Service>> serviceMap, boolean clonesOnly) {
        for (List<Service> services : serviceMap.values()) {
            Service service = services.get(0);

            if (clonesOnly) {
                boolean isReachable = reachabilityChecker.check(service, webClientType);
                if (isReachable) {
                    deliveryServices.addAll(services);
                }
            } else {
                // A service seen within the last five minutes is kept without a new check
                boolean isStale = Math.abs(service.timestamp - System.currentTimeMillis()) > (5 * 60 * 1000);
                if (!isStale || reachabilityChecker.check(service, webClientType)) {
                    deliveryServices.addAll(services);
                }
            }
        }
    }

    /**
     * Groups available services under a key, creating the list on first use; unavailable services
     * are ignored and create no entry.
     */
    public final void addIfReachable(Map<String, List<Service>> map, String key, Service service) {
        if (service.available) {
            if (!map.containsKey(key)) {
                map.put(key, new LinkedList<Service>());
            }

            map.get(key).add(service);
        }
    }

    /**
     * Same as refreshReachability, except that it first zeroes lastAttemptTime and passes true to
     * the task.
     */
    public void retryReachability() {
        lastAttemptTime = 0;
        if (ServiceLocator.getInstance() != null) {
            taskQueue.execute(new ReachabilityCheckTask(this, "ServiceReachable", true));
        }
    }

    public List<Service> getReachableServices() {
        return fetchServices(false, false);
    }

    public List<Service> getReachableServices(boolean enabledOnly) {
        return fetchServices(enabledOnly, false);
    }

    public List<Service> fetchServices(boolean enabledOnly, boolean isUserInitiated) {
        boolean needsUpdate = false;
        boolean hasEnabledService = false;
        ArrayList<Service> result;
        // Takes a snapshot so the lock is not held while consulting the store.
        synchronized (reachableServices) {
            result = new ArrayList<>(reachableServices);
        }

        List<Service> storeServices = serviceStore.getServices();
        for (int i = 0; i < result.size(); ++i) {
            Service service = result.get(i);
            if (storeServices.contains(service)) {
                hasEnabledService |= service.enabled;
            } else {
                result.remove(i);
                // Stepping the index back after a removal keeps the next element from being
                // skipped; the enabled flag is gathered only over entries still in the store.
                --i;
                needsUpdate = true;
            }
        }

        // A user-initiated call that finds the live list empty refreshes at once; otherwise,
        // dropped entries cause a refresh only when the last one is over five minutes old.
        if (isUserInitiated && reachableServices.isEmpty()) {
            refreshReachability();
        } else if (needsUpdate) {
            refreshIfStale();
        }

        // The enabled filter applies only when at least one retained service is enabled, so a list
        // with none enabled is returned whole rather than emptied. For example, [A enabled, B
        // disabled] becomes [A], while [B disabled] stays [B].
        if (enabledOnly && hasEnabledService && !((ArrayList) result).isEmpty()) {
            for (int i = 0; i < result.size(); ++i) {
                Service service = result.get(i);
                if (!service.enabled) {
                    result.remove(i);
                    --i;
                }
            }
        }

        return result;
    }

    /**
     * Preference order: first, the first enabled reachable entry, when any store service is
     * enabled and reachable. Next come the primary service, then the secondary, then the first
     * reachable entry. With nothing reachable, it returns the primary if non-null, otherwise the
     * secondary, which may itself be null.
     */
    public Service pickPreferredService(Service service) {
        final List<Service> streams = getReachableServices(true);

        if (hasEnabledService()) {
            for (Service extraService : (ArrayList<Service>) streams) {
                if (extraService.enabled) {
                    return extraService;
                }
            }
        }

        Service primaryService = serviceStore.getPrimaryService();
        Service secondaryService = serviceStore.getSecondaryService();
        if (!((ArrayList) streams).isEmpty()) {
            if (((ArrayList) streams).contains(primaryService)) {
                return primaryService;
            } else if (((ArrayList) streams).contains(secondaryService)) {
                return secondaryService;
            } else {
                return (Service) ((ArrayList) streams).get(0);
            }
        } else if (primaryService != null) {
            return primaryService;
        } else {
            return secondaryService;
        }
    }

    /**
     * Walks the store's services rather than the reachable list, testing each through the locked
     * isReachable.
     */
    public boolean hasEnabledService() {
        for (Service service : (ArrayList<Service>) serviceStore.getServices()) {
            if (service.enabled && isReachable(service)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the device is online, something is reachable, no store service is both
     * enabled and reachable, and the primary service exists and is available.
     */
    public boolean isRemoteAvailable() {
        return FilterFactory.isOnline()
                && !((ArrayList) getReachableServices()).isEmpty()
                && !hasEnabledService()
                && serviceStore.getPrimaryService() != null
                && serviceStore.getPrimaryService().available;
    }

    public boolean isReachable(Service service) {
        synchronized (reachableServices) {
            return !reachableServices.isEmpty() && reachableServices.contains(service);
        }
    }

    /**
     * Only the first subscriber prompts a staleness check; the subject then replays its latest
     * list, if there is one, and delivers on the main thread.
     */
    public Disposable subscribe(ServicesObserver servicesObserver) {
        synchronized (servicesSubject) {
            boolean hasSubscribers = servicesSubject.hasObservers();
            if (!hasSubscribers) {
                refreshIfStale();
            }

            return servicesSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(servicesObserver, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }

    public final void emitServices() {

        try {
            // Exceptions from subscribers are caught and printed, so a failing observer does not
            // propagate to the caller.
            servicesSubject.onNext(reachableServices);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns false when offline. When online, it returns true if any reachable service is
     * disabled; otherwise it returns offlineFlag when the store is empty, or else whether the
     * primary service is reachable.
     */
    public boolean shouldShowOffline() {
        if (!FilterFactory.isOnline()) {
            return false;
        } else {
            for (Service service : (ArrayList<Service>) getReachableServices()) {
                if (!service.enabled) {
                    return true;
                }
            }

            return ((ArrayList) serviceStore.getServices()).isEmpty()
                    ? offlineFlag
                    : isReachable(serviceStore.getPrimaryService());
        }
    }

    /**
     * Mutates and returns the given list. Reachable services compare greater, so unreachable ones
     * come first, and the stable sort keeps ties in their original order. A reachable usedService
     * is then moved to the front. For example, [A reachable, B not] sorts to [B, A], and with
     * usedService A the result is [A, B].
     */
    public List<Service> sortByReachability(List<Service> services, final Service usedService) {
        final List<Service> reachableServices = getReachableServices();
        if (usedService != null && !services.contains(usedService)) {
            services.add(usedService);
        }

        Collections.sort(services, new Comparator<Service>() {
            public int compare(Service lhs, Service rhs) {
                boolean lhsReachable = reachableServices.contains(lhs);
                boolean rhsReachable = reachableServices.contains(rhs);
                return lhsReachable == rhsReachable ? 0 : lhsReachable ? 1 : -1;
            }
        });

        if (usedService != null && ((ArrayList) reachableServices).contains(usedService)) {
            services.remove(usedService);
            services.add(0, usedService);
        }

        return services;
    }

    public final void refreshReachability() {
        // Does nothing until the ServiceLocator singleton exists.
        if (ServiceLocator.getInstance() != null) {
            this.taskQueue.execute(new ReachabilityCheckTask(this, "ServiceReachable", false));
        }
    }

    public interface ServicesObserver extends Consumer<List<Service>> {
    }
}
