/*
 * Caches newspaper catalogs per NewspaperFilter as Resource values and runs at most one fetch per
 * filter at a time. fetchCatalog reads the cache and marks the entry Loading. It then fetches the
 * first service's catalog on the computation scheduler and hands the result to
 * SearchResultConsumer or ErrorResultConsumer on the main thread. Calls made while an entry is
 * Loading only set its pendingFlags entry. Bus events prune entries: account and catalog-refresh
 * events drop filters whose first service is no longer on the account, and library or featured
 * changes drop the Favorites or Featured filters and then announce the change.
 */
package app.catalog;

import app.catalog.model.Newspaper;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.services.reachability.events.AccountEvent;
import app.services.reachability.events.CatalogRefreshEvent;
import app.services.reachability.events.LibraryEvent;
import app.events.FavoritesUpdatedEvent;
import app.services.reachability.events.FeaturedChangedEvent;
import app.services.reachability.events.FeaturedUpdatedEvent;
import app.services.reachability.Resource;
import app.client.android.core.util.helpers.FilterFactory;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CatalogCache {
    /**
     * Event-bus subscriptions made in the constructor; clear() does not touch them, so the cache
     * keeps reacting to events after a clear.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    // The running fetches, kept apart from the constructor's event subscriptions so clear()
    // cancels only the fetches.
    public final CompositeDisposable loads = new CompositeDisposable();
    /**
     * Created on first access through CacheServiceLocatorInit.
     */
    public final Lazy serviceLocator = kotlin.LazyKt.lazy(CacheServiceLocatorInit.INSTANCE);
    /**
     * Keyed by filter, so NewspaperFilter's equals and hashCode decide whether two requests share
     * one entry.
     */
    public final HashMap<NewspaperFilter, Resource<List<Newspaper>>> cache = new HashMap<>();
    /**
     * TRUE marks a filter that was requested again while its fetch was running; entries are
     * removed together with their cache entry.
     */
    public final HashMap<NewspaperFilter, Boolean> pendingFlags = new HashMap<>();

    /**
     * Each handler is observed on the Android main thread, the same thread that fetch results are
     * delivered on.
     */
    public CatalogCache() {
        subscriptions.add(EventBus.INSTANCE.observe(CatalogRefreshEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        // Account or catalog changes can remove services, so entries keyed on a
                        // service that no longer exists are dropped.
                        pruneMissingServices(CatalogCache.this);
                    }
                }));
        subscriptions.add(EventBus.INSTANCE.observe(AccountEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        pruneMissingServices(CatalogCache.this);
                    }
                }));
        subscriptions.add(EventBus.INSTANCE.observe(LibraryEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        // Drops favorites entries so the next fetchCatalog for them starts a new
                        // load.
                        removeMatching(CatalogCache.this, FavoritesFilterPredicate.INSTANCE);
                        EventBus bus = EventBus.INSTANCE;
                        FavoritesUpdatedEvent event = new FavoritesUpdatedEvent();
                        // Announced only after the entries are gone, so listeners that reload get
                        // a fresh fetch rather than the old cached list.
                        bus.subject.onNext(event);
                    }
                }));
        subscriptions.add(EventBus.INSTANCE.observe(FeaturedChangedEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        removeMatching(CatalogCache.this, FeaturedFilterPredicate.INSTANCE);
                        EventBus bus = EventBus.INSTANCE;
                        FeaturedUpdatedEvent event = new FeaturedUpdatedEvent();
                        bus.subject.onNext(event);
                    }
                }));
    }

    /**
     * Matches are collected first and removed afterwards, because removing from a HashMap while
     * iterating its keySet would throw ConcurrentModificationException.
     */
    public static final void removeMatching(CatalogCache catalogCache, Function1 predicate) {
        Iterable<NewspaperFilter> keys = catalogCache.cache.keySet();
        ArrayList<NewspaperFilter> matching = new ArrayList<>();
        for (NewspaperFilter filter : keys) {
            if ((Boolean) predicate.invoke(filter)) {
                matching.add(filter);
            }
        }
        for (NewspaperFilter filter : matching) {
            catalogCache.cache.remove(filter);
            catalogCache.pendingFlags.remove(filter);
        }
    }

    public static final void pruneMissingServices(CatalogCache catalogCache) {
        //  Clear filters that don't match existing services
        ServiceLocator locator = ServiceLocator.getInstance();
        List<Service> validServices = locator.getAccount().getServices();
        Iterator<Map.Entry<NewspaperFilter, Resource<List<Newspaper>>>> iterator = catalogCache.cache.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<NewspaperFilter, Resource<List<Newspaper>>> entry = iterator.next();
            // Only the first service in the group is checked; an empty serviceGroup makes first
            // throw NoSuchElementException.
            Object firstService = kotlin.collections.CollectionsKt.first(entry.getKey().serviceGroup);
            // Removal goes through the iterator so the entry set can be changed during the loop.
            if (!validServices.contains(firstService)) {
                iterator.remove();
            }
            // Runs for every entry, kept or removed, so every queued re-request is dropped.
            catalogCache.pendingFlags.remove(entry.getKey());
        }
    }

    public final void clear() {
        //  Clear existing cache and cancel any pending requests
        pendingFlags.clear();
        cache.clear();
        // CompositeDisposable.clear disposes every running fetch but leaves the container usable
        // for later fetches.
        loads.clear();
    }

    /**
     * A plain load with force false; see fetchCatalog.
     */
    public final Resource<List<Newspaper>> loadCatalog(NewspaperFilter filter,
            Function1<? super Resource<List<Newspaper>>, Unit> loadCompletion) {
        return fetchCatalog(filter, false, loadCompletion);
    }

    /**
     * Returns the entry after any state change: a Loading entry when a fetch starts or is already
     * running. It may be null when nothing is cached and the filter has no service.
     */
    public final Resource<List<Newspaper>> fetchCatalog(NewspaperFilter filter, boolean force,
            Function1<? super Resource<List<Newspaper>>, Unit> loadCompletion) {
        Resource<List<Newspaper>> current = cache.get(filter);
        // A second call during a load returns the same Loading value and leaves only a TRUE flag
        // behind.
        if (current instanceof Resource.Loading) {
            // If catalog is currently loading then queue up pending request
            pendingFlags.put(filter, Boolean.TRUE);
        } else if (FilterFactory.needsReload(current)) {
            // Only load if the existing cache needs to be loaded
            Resource existing = cache.get(filter);
            // For example, the first call for a new filter finds null here if needsReload accepts
            // it. It is then stored as Loading built on an EmptyResource, and that Loading value
            // is returned.
            if (existing == null) {
                //  If we don't yet have anything in the cache yet then use a new empty resource as the last
                //  successful load
                existing = new Resource.EmptyResource<>();
            }
            Service service;
            // An empty group leaves service null, so nothing is loaded and the cache is left
            // unchanged.
            if (!filter.serviceGroup.isEmpty()) {
                service = filter.serviceGroup.get(0);
            } else {
                service = null;
            }
            if (service != null) {
                //  Set state to loading
                cache.put(filter, Resource.toLoading(existing, null, false, 3, null));
                ArrayList list = new ArrayList<>();
                CompositeDisposable subscriptions = this.loads;
                // The callable reports whether the service's catalog is empty.
                // CatalogResponseSource turns that into the list, and the same list instance goes
                // to both that stage and the success consumer.
                CatalogFetchCallable fetchCallable = new CatalogFetchCallable<>(service);
                // Both consumers receive the previous resource and the completion. Only the
                // success consumer gets force; the error consumer does not.
                subscriptions.add(Single.fromCallable(fetchCallable).flatMap(new CatalogResponseSource<>(this, list, filter))
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SearchResultConsumer<>(this, filter, list, existing, force, loadCompletion),
                        new ErrorResultConsumer<>(this, existing, filter, loadCompletion)));
            }
            // Re-read so the caller sees the Loading entry stored just above.
            current = cache.get(filter);
        }
        return current;
    }
}
