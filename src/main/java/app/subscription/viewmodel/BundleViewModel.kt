/*
 * Drives a subscription screen for one selected service. Its billing info, bundle list, combined
 * entitlement-and-bundles state, a loading flag and one-shot error dialogs are all exposed as
 * LiveData. init empties every state, reloads the shared bundle list when needed, listens for
 * catalog refreshes (which reset) and registered-account events (which reselect), then selects the
 * active service. selectService starts a billing load and a combineLatest of the catalog
 * entitlement with a bundle source, and each result is written only if its service or billing
 * state is still current. Three CompositeDisposables let reset and reselection drop service-bound
 * work, while init's listeners last until onCleared.
 */
package app.subscription.viewmodel

import android.content.Context
import android.util.SparseArray

import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.registration.BillingInfoUiData

import app.billing.BillingInfoMapper
import app.catalog.bundles.loader.BundleCancelledAction
import app.catalog.bundles.loader.BundleListMapper
import app.catalog.bundles.loader.BundleListMerger
import app.catalog.model.CatalogManager
import app.client.android.core.data.fetchers.BundleListFetcher
import app.client.android.core.data.fetchers.ProductListFetcher
import app.catalog.model.CatalogItem
import app.di.graph.ServiceLocator
import app.events.bus.EventBus
import app.client.android.core.data.items.CatalogItem as SubscriptionItem
import app.services.data.CancelBundleAction
import app.services.data.repository.SubscriptionRepository
import app.services.reachability.errors.ErrorMapper
import app.services.events.AccountEvent
import app.services.events.CatalogRefreshEvent
import app.services.reachability.Entitlement
import app.services.reachability.ErrorAction
import app.services.reachability.ErrorEvent
import app.services.reachability.Resource
import app.services.subscriptions.SubscriptionManager
import app.settings.AppConfig
import common.resource.shouldReload

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class BundleViewModel(
        private val context: Context,
        private val repository: SubscriptionRepository,
) : ViewModel() {
    /**
     * Holds the long-lived event and bundle-list subscriptions made in init; only onCleared clears
     * it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds per-service work: billing loads, one-off bundle fetches and bundle cancellations.
     * reset and onCleared clear it.
     */
    private val bundleDisposables = CompositeDisposable()
    /**
     * Holds the single combined entitlement-and-bundles stream; it is cleared before each
     * selectService subscribes a new one, and by reset.
     */
    private val combinedDisposables = CompositeDisposable()

    /**
     * Nullable; the updateService calls in selectService and releaseService are skipped when it is
     * absent.
     */
    private val bundleService = ServiceLocator.getInstance().pulseBundles
    /**
     * Its load(service) supplies the entitlement Resource stream that selectService combines with
     * the bundle source.
     */
    private val catalogStore = ServiceLocator.getInstance().entitlementManager

    val billingInfoState = MutableLiveData<Resource<BillingInfoUiData>>()

    /**
     * Written only by onNext, with Loaded composites for the service that is still selected.
     */
    val compositeState = MutableLiveData<Resource<CompositeViewModel>>()

    /**
     * True when a selected service is not active, as isServiceActive reports; false after reset.
     */
    val serviceAvailable = MutableLiveData<Boolean>()

    val loadingState = MutableLiveData<Boolean>()

    val bundlesState = MutableLiveData<Resource<List<CatalogItem>>>()

    /**
     * Null after reset until selectService runs; callbacks compare against it to drop results for
     * a service that is no longer selected.
     */
    private var service: Service? = null

    /**
     * Carries one ErrorEvent and then null; see showErrorDialog.
     */
    val dialogState = MutableLiveData<ErrorEvent?>()

    private val appConfig: AppConfig
    private val useBundleStream: Boolean
    private val useLegacySource: Boolean

    init {
        appConfig = ServiceLocator.getInstance().appConfig
        // when false, the combined state is built from an empty bundle list
        useBundleStream = appConfig.oemBuildParams.bundlesSupported
        useLegacySource = !useBundleStream

        // Puts every state at its empty value before any listener or selection can write to it;
        // loadBillingInfo relies on billingInfoState being non-null.
        reset()

        // The shared bundle list is reloaded only when its current resource calls for it, so an
        // existing list is reused.
        if (SubscriptionManager.bundles.value.shouldReload()) {
            SubscriptionManager.getInstance().reload()
        }

        disposables.add(SubscriptionManager.bundles.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bundles ->
                    if (service != null) {
                        // Bundles are published only while a service is selected; after reset the
                        // list stays NotLoaded until the next selectService.
                        bundlesState.postValue(bundles)
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()))

        disposables.add(EventBus.toObservable(CatalogRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A refresh for another service is ignored; for the selected one, reset clears
                    // the selection and all service-bound work.
                    if (it.service == service) {
                        reset()
                    }
                })

        disposables.add(EventBus.toObservable(AccountEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only registered services are selected; an event for an unregistered one
                    // leaves the current selection as it is.
                    if (it.service.isRegistered) {
                        selectService(it.service)
                    }
                })

        // Selection comes last, after the listeners exist, so a service already active at creation
        // is loaded straight away.
        val activeService = ServiceLocator.getInstance().registrationService.activeService
        if (activeService != null) {
            selectService(activeService)
        }
    }

    override fun onCleared() {
        disposables.clear()
        bundleDisposables.clear()
        combinedDisposables.clear()
    }

    fun selectService(service: Service) {
        // Stored first, so the callbacks created below compare against this service.
        this.service = service
        serviceAvailable.setValue(
                if (service != null) !isServiceActive() else false)
        // Billing loads go into bundleDisposables, so this load survives the combined-stream clear
        // below.
        loadBillingInfo(service)

        bundleService?.updateService()
        val bundleSource: BehaviorSubject<Resource<List<Pair<SubscriptionItem, Bundle>>>> = if (useBundleStream) {
            // The service the bundle loader already follows reuses its shared bundleProducts
            // subject; any other service gets a one-off fetch from serviceBundles.
            if (service.id == ServiceLocator.getInstance().serviceManager.getCurrentService()?.id) bundleService!!.bundleProducts else serviceBundles(service)
        } else {
            BehaviorSubject.createDefault(Resource.Loaded(emptyList()))
        }

        // Each combined value pairs the catalog entitlement with the bundle list. bundles.data may
        // be null, which bundleSubscriptions allows. The previously selected service's stream ends.
        combinedDisposables.clear()
        // combineLatest emits only once both sources have emitted; serviceBundles seeds a Loading
        // value, so a first composite can arrive before the fetch ends.
        combinedDisposables.add(Observable.combineLatest(
                catalogStore.load(service),
                bundleSource, BiFunction { subscription: Resource<Entitlement>, bundles: Resource<List<Pair<SubscriptionItem, Bundle>>> ->
                    CompositeViewModel(subscription.data, bundles.data)
                })
                .subscribe(
                        onNext(service),
                        Functions.ON_ERROR_MISSING,
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                )
        )
    }

    /** The selected service, whose billing, bundles and titles the screen shows. */
    val selectedService: Service?
        get() = service

    /**
     * The bundles the user holds on a service other than the current one (the bundle loader's),
     * paired with their products as the loader pairs them, their titles named from its catalog.
     */
    private fun serviceBundles(service: Service): BehaviorSubject<Resource<List<Pair<SubscriptionItem, Bundle>>>> {
        // Seeded with Loading so a combineLatest subscriber sees a value at once; the merged
        // result or the mapped error follows as the next value.
        val subject = BehaviorSubject.createDefault<Resource<List<Pair<SubscriptionItem, Bundle>>>>(Resource.Loading())
        // Fetching, mapping, title naming and merging all run on the io scheduler inside
        // fromCallable, so a throw at any step becomes the error branch below.
        bundleDisposables.add(Single.fromCallable {
            @Suppress("UNCHECKED_CAST")
            val bundles = BundleListMapper.INSTANCE.apply(BundleListFetcher<Any>(service).call()) as List<Bundle>
            // A failing catalog lookup yields no titles rather than failing the fetch; for
            // duplicate cids the last title wins.
            val titles = runCatching { CatalogManager.get(service).titles() }.getOrDefault(emptyList()).associate { it.cid to it.title }
            // Titles are overwritten in place. For example, with a catalog of {c1 → "A"}, an info
            // with cid c1 gets "A" while one with cid c2 keeps its own title.
            bundles.forEach { bundle -> bundle.bundleInfos.forEach { it.title = titles[it.cid] ?: it.title } }
            @Suppress("UNCHECKED_CAST")
            BundleListMerger.INSTANCE.apply(Resource.Loaded(bundles), Resource.Loaded(ProductListFetcher<Any>(service).call()))
                    as Resource<List<Pair<SubscriptionItem, Bundle>>>
        }.subscribeOn(Schedulers.io()).subscribe({ subject.onNext(it) }, { subject.onNext(ErrorMapper.toErrorResource(it, context)) }))
        // Returned before the fetch completes; the subscription lives in bundleDisposables, so a
        // reset cancels it and the subject keeps its Loading value.
        return subject
    }

    /**
     * The service is bound when the consumer is created, and a composite is posted only while that
     * service is still the selected one.
     */
    private fun onNext(service: Service): Consumer<CompositeViewModel> = Consumer { composite ->
        if (this@BundleViewModel.service == service) {
            // postValue is used because the combined stream has no observeOn and can emit on the
            // io thread when serviceBundles delivers.
            compositeState.postValue(Resource.Loaded(composite))
        }
    }

    fun reset() {
        // Clearing the selection makes pending bundle-list and composite callbacks drop their
        // results.
        service = null
        compositeState.setValue(Resource.NotLoaded())
        billingInfoState.setValue(Resource.NotLoaded())
        serviceAvailable.setValue(false)
        loadingState.setValue(false)
        bundlesState.setValue(Resource.NotLoaded())
        // Cancels per-service billing loads, bundle fetches and in-flight bundle cancellations.
        bundleDisposables.clear()
        combinedDisposables.clear()
    }

    fun releaseService() {
        // Does nothing when no service is selected.
        val service = service ?: return
        bundleService?.updateService()
        catalogStore.load(service)
        billingInfoState.value
                ?.let {
                    // Billing is reloaded only when the current billing resource calls for it.
                    if (it.shouldReload()) loadBillingInfo(service)
        }
    }

    /**
     * False when no service is selected.
     */
    fun isServiceActive() = service?.isActive() == true

    fun loadBillingInfo(service: Service) {
        // Read with !!, so reset must have run first, as init ensures.
        var current = billingInfoState.value!!
        billingInfoState.setValue(current.withData(current.data))
        val currentState = billingInfoState.value
        // results are dropped when the billing state changed in the meantime
        bundleDisposables.add(repository.getBillingInfo(service, true, true)
                .map(SparseArrayMapper)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { data ->
                            if (currentState == billingInfoState.value) {
                                // observeOn delivers on the main thread, which is why setValue is
                                // safe to use here.
                                billingInfoState.setValue(Resource.Loaded(data))
                            }
                        },
                        { error ->
                            if (currentState == billingInfoState.value) {
                                billingInfoState.setValue(ErrorMapper.toErrorResource(error, context))
                            }
                        }
                ))
    }

    /**
     * Loading is set at once; the listener clears it on either outcome and offers a retry with the
     * same arguments on error.
     */
    fun toggleSubscription(cid: String, service: Service, value: Boolean) {
        loadingState.setValue(true)
        SubscriptionManager.updateSubscription(cid, false, value, false, service, SubscriptionListener(cid, service, value))
    }


    /**
     * Either member is null when its Resource carries no data.
     */
    data class CompositeViewModel(
            val userSubscription: Entitlement?,
            val bundleSubscriptions: List<Pair<SubscriptionItem, Bundle>>?)

    /**
     * Adapts BillingInfoMapper to an RxJava Function so that it can be passed to map.
     */
    object SparseArrayMapper : Function<SparseArray<String>, BillingInfoUiData> {
        override fun apply(s: SparseArray<String>): BillingInfoUiData {
            return BillingInfoMapper.apply(s)
        }
    }

    /**
     * Inner, so its callbacks can reach loadingState and showErrorDialog; it keeps the original
     * arguments for RetryAction.
     */
    inner class SubscriptionListener(val cid: String, val service: Service, val value: Boolean) :
            SubscriptionManager.SubscriptionCallback {

        override fun onSuccess() = loadingState.setValue(false)

        override fun onError(error: String?) {
            loadingState.setValue(false)
            showErrorDialog(error, RetryAction())
        }

        private inner class RetryAction : Runnable {
            override fun run() {
                // Retries the whole toggle, which sets loading again and builds a fresh listener.
                toggleSubscription(cid, service, value)
            }
        }
    }

    /**
     * With no selected service nothing happens, so no loading flag is left on.
     */
    fun cancelBundle(item: SubscriptionItem, unsubscribed: CompositeViewModel) {
        val service = this.service
        if (service != null) {
            loadingState.setValue(true)
            val bundleService = bundleService!!
            val bundleId = item.id
            // the cancel action runs on the io scheduler, its completion is handled on the main thread
            bundleDisposables.add(Completable.fromAction(CancelBundleAction(bundleId, service))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(BundleCancelledAction(bundleService, service, bundleId))
                    .subscribe(
                            {
                                // BundleCancelledAction has already run through doOnComplete, on
                                // the main thread, before this clears loading.
                                loadingState.setValue(false)
                            }, { error ->
                        loadingState.setValue(false)
                        // No error text is passed, so the dialog shows the generic server message;
                        // retry repeats the cancel with the same item and state.
                        showErrorDialog(retry = CancelBundleRetry(item, unsubscribed))
                    },
                    )
            )
        }
    }

    private inner class CancelBundleRetry(val item: SubscriptionItem, val unsubscribedBundleState: CompositeViewModel) : Runnable {

        override fun run() {
            cancelBundle(item, unsubscribedBundleState)
        }
    }
    
    /**
     * Builds a dialog event with retry and cancel buttons; the message falls back to the generic
     * server error when error is null.
     */
    private fun showErrorDialog(error: String? = null, retry: Runnable? = null, cancel: Runnable? = null) {
        val title = context.getString(R.string.error_dialog_title)
        val message = error ?: context.getString(R.string.error_contacting_server)
        val retryText = context.getString(R.string.btn_retry)
        val cancelText = context.getString(R.string.btn_cancel)
        val errorEvent =
                ErrorEvent(
                        title,
                        message,
                        ErrorAction(retryText, retry),
                        ErrorAction(cancelText, null))

        dialogState.setValue(errorEvent)
        // Resetting to null right away makes the event one-shot. Active observers get it during
        // setValue, while a later observer sees null and shows no dialog again.
        dialogState.setValue(null)
    }

    /**
     * True when the bundle list holds an entry matching both cid and serviceName. When the list
     * has no data, i falls back to -1 and the result is false.
     */
    fun hasBundle(cid: String, serviceName: String): Boolean {
        val subscriptions = bundlesState.value
        val i = subscriptions?.data?.indexOfFirst { it.cid == cid && it.serviceName == serviceName } ?: -1
        val sub =
                if (i != -1) subscriptions?.data?.get(i) else null
        return sub != null
    }
}
