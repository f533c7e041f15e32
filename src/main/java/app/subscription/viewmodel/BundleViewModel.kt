package app.subscription.viewmodel

import android.content.Context
import android.util.SparseArray

import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.registration.BillingInfoUiData

import app.billing.BillingInfoMapper
import app.catalog.bundles.loader.BundleCancelledAction
import app.catalog.model.CatalogItem
import app.di.graph.ServiceLocator
import app.events.EventBus
import app.services.bundles.SubscriptionItem
import app.services.data.CancelBundleAction
import app.services.data.repository.SubscriptionRepository
import app.services.errors.ErrorMapper
import app.services.reachability.events.AccountEvent
import app.services.reachability.events.CatalogRefreshEvent
import app.services.reachability.Entitlement
import app.services.reachability.ErrorAction
import app.services.reachability.ErrorEvent
import app.services.reachability.Resource
import app.services.subscriptions.SubscriptionManager
import app.settings.AppConfig
import common.resource.shouldReload

import o1.q.p
import o1.q.x

/**
 * Holds the bundle, billing and subscription state for one selected service at a time. Results
 * that arrive for a service that is no longer selected are dropped.
 */
class BundleViewModel(
        private val context: Context,
        private val repository: SubscriptionRepository,
) : x() {
    private val disposables = r1.c.c0.a()
    private val bundleDisposables = r1.c.c0.a()

    private val bundleService = ServiceLocator.getInstance().pulseBundles
    private val catalogStore = ServiceLocator.getInstance().catalogCache

    val billingInfoState = p<Resource<BillingInfoUiData>>()

    val compositeState = p<Resource<CompositeViewModel>>()

    val serviceAvailable = p<Boolean>()

    val loadingState = p<Boolean>()

    val bundlesState = p<Resource<List<CatalogItem>>>()

    private var service: Service? = null

    val dialogState = p<ErrorEvent?>()

    private val serviceLocator: AppConfig
    private val useBundleStream: Boolean
    private val useLegacySource: Boolean

    init {
        serviceLocator = ServiceLocator.getInstance().appConfig
        // when false, the combined state is built from an empty bundle list
        useBundleStream = serviceLocator.oemBuildParams.bundlesEnabled
        useLegacySource = !useBundleStream

        // reset() runs before any selectService call, so every state already holds a value when
        // loadBillingInfo reads the billing state.
        reset()

        if (SubscriptionManager.bundles.s().shouldReload()) {
            SubscriptionManager.getInstance().reload()
        }

        disposables.c(SubscriptionManager.bundles.m(r1.c.b0.a.a.a())
            .o(
                { bundles ->
                    if (service != null) {
                        // Bundles are forwarded only while a service is selected. After reset()
                        // they are ignored until selectService runs again.
                        bundlesState.i(bundles)
                    }
                }, r1.c.e0.b.a.e, r1.c.e0.b.a.c, r1.c.e0.b.a.d))

        disposables.c(EventBus.toObservable(CatalogRefreshEvent::class.java)
                .j(r1.c.b0.a.a.a())
                .m {
                    // A refresh for another service leaves the current state untouched.
                    if (it.service == service) {
                        reset()
                    }
                })

        disposables.c(EventBus.toObservable(AccountEvent::class.java)
                .j(r1.c.b0.a.a.a())
                .m {
                    // Only registered services are selected. Events for other services change
                    // nothing.
                    if (it.service.isRegistered) {
                        selectService(it.service)
                    }
                })

        val activeService = ServiceLocator.getInstance().registrationService.activeService
        if (activeService != null) {
            selectService(activeService)
        }
    }

    override fun T1() {
        disposables.d()
        bundleDisposables.d()
    }

    fun selectService(service: Service) {
        this.service = service
        serviceAvailable.l(
                if (service != null) !isServiceActive() else false)
        loadBillingInfo(service)

        bundleService?.refresh()
        // When the bundle stream is disabled, a single Loaded(emptyList()) stands in for it, so
        // the combined state can still be built from the catalog entry alone.
        val bundleSource: r1.c.j0.a<Resource<List<Pair<SubscriptionItem, Bundle>>>> = if (useBundleStream) {
            bundleService!!.matchedBundles
        } else {
            r1.c.j0.a.r(Resource.Loaded(emptyList()))
        }

        // Each combined value pairs the catalog entitlement with the bundle list. bundles.data may
        // be null, which bundleSubscriptions allows.
        bundleDisposables.c(r1.c.p.e(
                catalogStore.load(service),
                bundleSource) { subscription: Entitlement?, bundles: Resource<List<Pair<SubscriptionItem, Bundle>>> ->
                    CompositeViewModel(subscription, bundles.data)
                }
                .o(
                        onNext(service),
                        r1.c.e0.b.a.e,
                        r1.c.e0.b.a.c,
                        r1.c.e0.b.a.d
                )
        )
    }

    private fun onNext(service: Service): r1.c.d0.e<CompositeViewModel> = r1.c.d0.e { callback ->
        if (this@BundleViewModel.service == service) {
            compositeState.i(Resource.Loaded(callback))
        }
    }

    fun reset() {
        service = null
        compositeState.l(Resource.NotLoaded())
        billingInfoState.l(Resource.NotLoaded())
        serviceAvailable.l(false)
        loadingState.l(false)
        bundlesState.l(Resource.NotLoaded())
        // Clears the per-service subscriptions, so billing, bundle and cancel work started for the
        // previous service stops reporting.
        bundleDisposables.d()
    }

    fun releaseService() {
        val service = service ?: return
        bundleService?.refresh()
        catalogStore.load(service)
        billingInfoState.d()
                ?.let {
                    if (it.shouldReload()) loadBillingInfo(service)
        }
    }

    fun isServiceActive() = service?.isActive() == true

    fun loadBillingInfo(service: Service) {
        var current = billingInfoState.d()!!
        // Storing a fresh copy marks a new request. Its snapshot below is what the responses are
        // compared against.
        billingInfoState.l(current.copy())
        val currentState = billingInfoState.d()
        // results are dropped when the billing state changed in the meantime
        bundleDisposables.c(repository.getBillingInfo(service, true, true)
                .p(SparseArrayMapper)
                .q(r1.c.b0.a.a.a()).x(
                        { data ->
                            if (currentState == billingInfoState.d()) {
                                billingInfoState.l(Resource.Loaded(data))
                            }
                        },
                        { error ->
                            if (currentState == billingInfoState.d()) {
                                billingInfoState.l(ErrorMapper.toResource(error, context))
                            }
                        }
                ))
    }

    fun toggleSubscription(cid: String, service: Service, value: Boolean) {
        loadingState.l(true)
        SubscriptionManager.updateSubscription(cid, false, value, false, service, SubscriptionListener(cid, service, value))
    }


    data class CompositeViewModel(
            val userSubscription: Entitlement?,
            val bundleSubscriptions: List<Pair<SubscriptionItem, Bundle>>?)

    object SparseArrayMapper : r1.c.d0.h<SparseArray<String>, BillingInfoUiData> {
        override fun apply(s: SparseArray<String>): BillingInfoUiData {
            return BillingInfoMapper.apply(s)
        }
    }

    inner class SubscriptionListener(val cid: String, val service: Service, val value: Boolean) :
            SubscriptionManager.SubscriptionCallback {

        /**
         * loadingState is cleared on both success and error, so the loading flag never stays set
         * after the update finishes.
         */
        override fun onSuccess() = loadingState.l(false)

        override fun onError(error: String?) {
            loadingState.l(false)
            showErrorDialog(error, RetryAction())
        }

        private inner class RetryAction : Runnable {
            override fun run() {
                // A retry repeats the same update with the same cid, service and value.
                toggleSubscription(cid, service, value)
            }
        }
    }

    fun cancelBundle(item: SubscriptionItem, unsubscribed: CompositeViewModel) {
        val service = this.service
        if (service != null) {
            loadingState.l(true)
            val bundleService = bundleService!!
            val bundleId = item.id
            // the cancel action runs on the io scheduler, its completion is handled on the main thread
            bundleDisposables.c(r1.c.e0.e.a.g(CancelBundleAction(bundleId, service))
                    .t(r1.c.i0.a.c)
                    .m(r1.c.b0.a.a.a())
                    .i(BundleCancelledAction(bundleService, service, bundleId))
                    .r(
                            {
                                loadingState.l(false)
                            }, { error ->
                        loadingState.l(false)
                        // The retry calls cancelBundle again with the same item and state. If no
                        // service is selected by then, nothing happens.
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

        // Setting null right after the event means the dialog state does not keep holding an event
        // that has already been issued.
        dialogState.l(errorEvent)
        dialogState.l(null)
    }

    fun hasBundle(cid: String, serviceName: String): Boolean {
        val subscriptions = bundlesState.d()
        // i is -1 when nothing is loaded or no item matches both cid and serviceName. In that case
        // the result is false.
        val i = subscriptions?.data?.indexOfFirst { it.cid == cid && it.serviceName == serviceName } ?: -1
        val sub =
                if (i != -1) subscriptions?.data?.get(i) else null
        return sub != null
    }
}
