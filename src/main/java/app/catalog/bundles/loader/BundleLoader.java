/*
 * Keeps four BehaviorSubjects for the current service: raw bundles, purchasable products, bundles
 * filtered by the service's entitlement, and product-bundle pairs. updateService starts background
 * fetches for bundles and products and wires two combineLatest pipelines that derive the other two
 * subjects. Event-bus consumers call back into it on account, purchase, language, library and
 * catalog-refresh events. Each async result is applied only if the subject still holds the value
 * captured at start, or the service is still current, so a late result from an older request
 * cannot overwrite newer state. All writes happen on the main thread.
 */
package app.catalog.bundles.loader;

import android.content.Context;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle;
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo;

import app.events.EventBus;
import app.services.reachability.Resource;
import app.catalog.model.Catalog;
import app.catalog.model.CatalogManager;
import app.catalog.model.Newspaper;
import app.services.reachability.errors.ErrorMapper;
import app.services.reachability.events.AccountEvent;
import app.services.reachability.events.CatalogRefreshEvent;
import app.services.reachability.events.LibraryEvent;
import app.services.reachability.events.LanguageChangedEvent;
import app.client.android.core.data.events.PurchaseEvent;
import app.client.android.core.data.fetchers.BundleListFetcher;
import app.client.android.core.data.fetchers.ProductListFetcher;
import app.client.android.core.data.items.CatalogItem;
import app.di.graph.ServiceLocator;
import app.client.android.core.util.helpers.FilterFactory;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

public final class BundleLoader {
    public final Context context;

    /**
     * Subscriptions to event-bus events, made once in the constructor.
     */
    public final CompositeDisposable eventDisposables;

    /**
     * In-flight bundle, product and catalog loads; ServiceRemovedConsumer clears it to drop them
     * all at once.
     */
    public final CompositeDisposable loadDisposables;

    /**
     * Starts as Uninitialized; loadCatalog and the load consumers compare its current value with
     * the one they captured to tell whether their result is still wanted.
     */
    public final BehaviorSubject<Resource<List<Bundle>>> bundles;

    public final BehaviorSubject<Resource<List<CatalogItem>>> products;

    /**
     * Bundles whose cid appears in the entitlement's filters, written only by
     * FilteredBundlesConsumer.
     */
    public BehaviorSubject<Resource<List<Bundle>>> filteredBundles;

    /**
     * Output of BundleListMerger, pushed by LoadedResultConsumer.
     */
    public BehaviorSubject<Resource<List<Pair<CatalogItem, Bundle>>>> bundleProducts;

    /**
     * Service the streams were built for; consumers built for another service drop their results,
     * and ServiceRemovedConsumer sets it to null.
     */
    public Service currentService;

    public Disposable filteredBundlesDisposable;

    /**
     * True while a loadCatalog task is running; refreshBundleNewspapers uses it to postpone
     * requests.
     */
    public boolean isLoadingCatalog;

    /**
     * Set when a refresh is requested during a catalog load; loadCatalog re-runs only if its task
     * reports nothing loaded.
     */
    public boolean reloadPending;

    public Disposable bundleProductsDisposable;

    /**
     * The subjects must exist before the event subscriptions and updateService, because both read
     * them.
     */
    public BundleLoader(Context context2) {
        this.context = context2;
        this.eventDisposables = new CompositeDisposable();
        this.loadDisposables = new CompositeDisposable();
        BehaviorSubject r = BehaviorSubject.createDefault(new Resource.Uninitialized<>());
        this.bundles = r;
        BehaviorSubject r2 = BehaviorSubject.createDefault(new Resource.Uninitialized<>());
        this.products = r2;
        BehaviorSubject r3 = BehaviorSubject.createDefault(new Resource.Uninitialized<>());
        this.filteredBundles = r3;
        BehaviorSubject r4 = BehaviorSubject.createDefault(new Resource.Uninitialized<>());
        this.bundleProducts = r4;
        // Events are observed on the main thread so consumers change loader state on the same
        // thread as the load callbacks.
        this.eventDisposables.add(EventBus.INSTANCE.listen(AccountEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new AccountChangeConsumer<>(this)));
        this.eventDisposables.add(EventBus.INSTANCE.listen(CatalogRefreshEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new ServiceRemovedConsumer<>(this)));
        this.eventDisposables.add(EventBus.INSTANCE.listen(PurchaseEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new PurchaseChangeConsumer<>(this)));
        this.eventDisposables.add(EventBus.INSTANCE.listen(LanguageChangedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriptionChangeConsumer<>(this)));
        this.eventDisposables.add(EventBus.INSTANCE.listen(LibraryEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new PurchaseRefreshConsumer<>(this)));
        // Starts the first load if a current service is already known.
        updateService();
    }

    /**
     * Attaches newspapers to the loaded bundles unless some bundle already has them;
     * a request arriving while a load runs is remembered and repeated afterwards.
     */
    public static final void refreshBundleNewspapers(BundleLoader bundleLoader) {
        // Does nothing without a current service or when the bundle resource has no data.
        ServiceLocator locator = ServiceLocator.getInstance();
        Service service = locator.getServiceManager().getCurrentService();
        if (service != null) {
            Resource<List<Bundle>> resource = bundleLoader.bundles.getValue();
            List<Bundle> list = resource != null ? resource.getData() : null;
            if (list != null) {
                boolean load = false;
                if (bundleLoader.isLoadingCatalog) {
                    // A load is already running; only remember the request.
                    bundleLoader.reloadPending = true;
                } else {
                    load = true;
                    Resource<List<Bundle>> current = bundleLoader.bundles.getValue();
                    if (current != null) {
                        List<Bundle> data = current.getData();
                        if (data != null) {
                            // Any bundle that already holds newspapers cancels the load; for
                            // example, with two bundles where the second has three newspapers,
                            // load stays false.
                            for (Bundle bundle : data) {
                                if (!bundle.newspapers.isEmpty()) {
                                    load = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (load) {
                    bundleLoader.loadCatalog(service, list);
                }
            }
        }
    }

    /**
     * Reloads bundles and products when the service changed or their current resource needs a
     * reload, then rebuilds the combined pipelines; a null current service leaves everything as
     * is.
     */
    public final void updateService() {
        ServiceLocator locator = ServiceLocator.getInstance();
        Service service = locator.getServiceManager().getCurrentService();
        if (service != null) {
            // Intrinsics.areEqual handles a null currentService, so the first call or one after
            // ServiceRemovedConsumer counts as a change.
            boolean serviceChanged = !Intrinsics.areEqual(service, this.currentService);
            boolean reloadBundles = serviceChanged || FilterFactory.needsReload(this.bundles.getValue());
            boolean reloadProducts = serviceChanged || FilterFactory.needsReload(this.products.getValue());
            // Set before the consumers are created, so those built with this service match
            // currentService when their results arrive.
            this.currentService = service;
            if (reloadBundles) {
                // Resets catalog-load flags; the Loading value pushed next replaces the one an
                // earlier loadCatalog captured, so that load's callbacks no longer apply.
                this.isLoadingCatalog = false;
                this.reloadPending = false;
                this.bundles.onNext(new Resource.Loading<>(null, false, 3));
                // The Loading value just pushed is captured and passed to both consumers together
                // with the service.
                Resource<List<Bundle>> current = this.bundles.getValue();
                CompositeDisposable disposables = this.loadDisposables;
                BundleListFetcher bundleListFetcher = new BundleListFetcher<>(service);
                // The fetch runs on the io scheduler; mapping and consumers run on the main
                // thread.
                Single single = new SingleFromCallable<>(bundleListFetcher).subscribeOn(Schedulers.io());
                disposables.add(single.observeOn(AndroidSchedulers.mainThread()).map(BundleListMapper.INSTANCE).subscribe(new BundleListLoadedConsumer<>(this, current, service), new BundleListErrorConsumer<>(this, current)));
            }
            if (reloadProducts) {
                Resource.Loading loading = new Resource.Loading<>(null, false, 3);
                this.products.onNext(loading);
                CompositeDisposable disposables2 = this.loadDisposables;
                ProductListFetcher productListFetcher = new ProductListFetcher<>(service);
                Single single2 = new SingleFromCallable<>(productListFetcher).subscribeOn(Schedulers.io());
                // A failed product fetch is re-subscribed up to three times before
                // BundlesErrorConsumer sees the error; the Loading instance is passed so stale
                // results are ignored.
                disposables2.add(single2.retry(3L).observeOn(AndroidSchedulers.mainThread()).subscribe(new BundlesLoadedConsumer<>(this, loading), new BundlesErrorConsumer<>(this, loading)));
            }
            if (reloadBundles || reloadProducts) {
                Disposable disposable = this.bundleProductsDisposable;
                if (disposable != null) {
                    // Only one merge pipeline may push into bundleProducts, so the previous one is
                    // disposed first.
                    disposable.dispose();
                }
                // Both inputs are BehaviorSubjects, so combineLatest emits as soon as it is
                // subscribed.
                this.bundleProductsDisposable = Observable.combineLatest(this.bundles, this.products, BundleListMerger.INSTANCE).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new LoadedResultConsumer<>(this, service), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            }
            if (serviceChanged) {
                Disposable disposable2 = this.filteredBundlesDisposable;
                if (disposable2 != null) {
                    disposable2.dispose();
                }
                ServiceLocator locator2 = ServiceLocator.getInstance();
                // Built only on a service change, pairing the entitlement stream for this service
                // with the raw bundles.
                this.filteredBundlesDisposable = Observable.combineLatest(locator2.entitlementManager.load(service), this.bundles, ResultCombiner.INSTANCE).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FilteredBundlesConsumer<>(this, service), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            } else if (FilterFactory.needsReload(this.filteredBundles.getValue())) {
                ServiceLocator locator3 = ServiceLocator.getInstance();
                locator3.entitlementManager.load(service);
            }
        }
    }

    /**
     * Fills each bundle's newspapers on the computation scheduler and pushes the same, now
     * changed, list back into bundles as Loaded.
     */
    public final void loadCatalog(Service service, List<Bundle> list) {
        // Captured so the callbacks can skip their work if bundles changed while the task ran.
        Resource<List<Bundle>> current = this.bundles.getValue();
        this.isLoadingCatalog = true;
        this.reloadPending = false;
        CompositeDisposable disposables = this.loadDisposables;
        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // While the catalog is updating, the task returns false without touching the
                // bundles.
                Catalog catalog = CatalogManager.get(service);
                if (!catalog.isUpdating()) {
                    // Keys are the distinct cids in first-seen order; for example, bundles with
                    // cids a,b and b,c give keys a, b, c, each mapped to null until a newspaper is
                    // found.
                    LinkedHashMap<String, Newspaper> map = new LinkedHashMap<>();
                    for (Bundle bundle : list) {
                        for (String cid : bundle.getCids()) {
                            map.put(cid, null);
                        }
                    }
                    NewspaperFilter filter = app.common.filters.FilterFactory.createFilter();
                    filter.setService(service);
                    filter.setCids(kotlin.collections.CollectionsKt.toList(map.keySet()));
                    ServiceLocator locator = ServiceLocator.getInstance();
                    // Blocks the computation thread until the repository returns the newspapers
                    // for those cids.
                    Iterable<Newspaper> newspapers = locator.getTitleRepository().loadNewspapers(filter).blockingGet();
                    for (Newspaper newspaper : newspapers) {
                        map.put(newspaper.cid, newspaper);
                    }
                    for (Bundle bundle : list) {
                        for (NewspaperBundleInfo info : bundle.bundleInfos) {
                            Newspaper newspaper = map.get(info.cid);
                            if (newspaper != null) {
                                // Newspapers are appended to the bundle objects in the list, which
                                // are the same objects the bundles subject holds.
                                bundle.newspapers.add(newspaper);
                                Date date = newspaper.date;
                                if (date != null) {
                                    // Date and title are copied only when present; details are
                                    // always overwritten, even with null.
                                    info.date = date;
                                }
                                String title = newspaper.title;
                                if (title != null) {
                                    info.title = title;
                                }
                                info.details = newspaper.getDetails();
                            }
                        }
                    }
                    // True whenever any cid was requested, even if no newspaper was returned;
                    // false only when no bundle had cids.
                    if (!map.isEmpty()) {
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
        };
        disposables.add(new SingleFromCallable<>(task).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object obj) {
                Boolean isLoaded = (Boolean) obj;
                // Results are applied only if bundles still holds the captured value; otherwise
                // isLoadingCatalog stays as updateService left it.
                if (Intrinsics.areEqual(BundleLoader.this.bundles.getValue(), current)) {
                    BundleLoader.this.isLoadingCatalog = false;
                    if (isLoaded) {
                        BundleLoader.this.bundles.onNext(new Resource.Loaded<>(list, false, 2));
                    } else {
                        BundleLoader bundleLoader = BundleLoader.this;
                        if (bundleLoader.reloadPending) {
                            // A request that came in during this load is run now; after a true
                            // result a pending request is not re-run.
                            bundleLoader.loadCatalog(service, list);
                        }
                    }
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object obj) {
                Throwable th = (Throwable) obj;
                if (Intrinsics.areEqual(BundleLoader.this.bundles.getValue(), current)) {
                    BundleLoader bundleLoader = BundleLoader.this;
                    bundleLoader.isLoadingCatalog = false;
                    BehaviorSubject<Resource<List<Bundle>>> subject = bundleLoader.bundles;
                    // The error replaces the bundle list, mapped into a resource by ErrorMapper.
                    subject.onNext(ErrorMapper.toErrorResource(th, BundleLoader.this.context));
                }
            }
        }));
    }
}
