/*
 * Drives a purchase screen. It loads subscription plans, backend billing info and store products
 * in one zipped request, publishes the results through LiveData, and turns user choices and
 * activity results into one-shot navigation events. Each navigation event is set and then reset
 * straight away to PaymentAction.None, so an observer acts on it once and a late observer only
 * sees None. A store purchase (through the billing listener) and a backend checkout (request code
 * 2000) both end in showConfirmation or navigateAfterPurchase, which publish an issue-open event
 * and an OK result. Sign-in or registration returns with request code 2002 and continues in
 * handleAuthorization.
 */
package app.payment.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.registration.BillingInfoUiData
import app.services.reachability.IssueEvents
import app.services.reachability.IssueScheduleType
import app.services.reachability.Resource
import app.analytics.tracking.AnalyticsEvents.CartItem
import app.analytics.tracking.AnalyticsEvents.ProductType
import app.services.reachability.errors.ErrorMapper
import app.services.reachability.logging.Logging
import app.services.reachability.data.repository.IssueRepository
import app.services.reachability.data.repository.SubscriptionsRepository
import app.services.data.repository.SubscriptionRepository
import app.settings.AppConfig
import app.di.graph.ServiceLocator
import app.billing.BillingInfoMapper
import app.account.status.FilterFactory
import app.events.EventBus
import app.billing.BillingService
import app.util.rx.asyncIo
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Most methods read issueResponse, so either loaded payment data or _getIssueResponse must exist
 * before they run.
 */
class PaymentViewModel(
    private val context: Context,
    private val issueRepository: IssueRepository,
    private val subscriptionsRepository: SubscriptionsRepository,
    private val userProfileRepository: SubscriptionRepository,
    private val billingService: BillingService,
    private val appConfiguration: AppConfig
) : ViewModel(), PaymentContract {
    /**
     * Holds every Rx subscription made here so that onCleared can stop their callbacks from
     * reaching LiveData after the screen is gone.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds either Success with the zipped payment data or the mapped error resource; its data is
     * also the first source of issueResponse.
     */
    var issueState: MutableLiveData<Resource<PaymentData>> = MutableLiveData()
    val contentTypeState: MutableLiveData<ContentType> = MutableLiveData()
    val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    val navigationEvents: MutableLiveData<PaymentAction> = MutableLiveData()
    val coverState: MutableLiveData<Bitmap> = MutableLiveData()
    val authorizedState: MutableLiveData<Boolean> = MutableLiveData()
    private val analyticsManager = ServiceLocator.getInstance().analyticsManager
    // Prefers the response of the loaded payment data, falls back to the one set from outside
    val issueResponse: GetIssuesResponse
        get() = issueState.value?.data?.issuesResponse ?: _getIssueResponse
    /**
     * Must be assigned before a successful load that has plans, because that callback reads it; an
     * unassigned lateinit would throw there.
     */
    lateinit var expectedContentType: ContentType
    /**
     * navigateAfterPurchase reads this field directly rather than issueResponse, so it must be set
     * before any purchase completes, even when loaded data exists.
     */
    lateinit var _getIssueResponse: GetIssuesResponse
    /**
     * When false, the plan request is replaced by an empty list and an empty result no longer
     * cancels the screen.
     */
    var fetchSubscriptions: Boolean = true
    /**
     * When false, or when the store feature flag is off, no store products are requested and an
     * empty map goes into the zip.
     */
    var fetchIap: Boolean = true
    /**
     * When false, showConfirmation skips the confirmation screen and goes straight to the issue.
     */
    var showConfirmation: Boolean = true
    /**
     * A non-null value here or in bundleInfo means the user picked a bundle, so an empty plan list
     * does not cancel the screen.
     */
    var launchBundle: Bundle? = null
    var bundleInfo: NewspaperBundleInfo? = null
    var hasAccount: Boolean = false
    /**
     * Selects the automatic navigation after a load and the confirmation controller type; the
     * default 0 matches no branch, so no automatic navigation happens and the controller type is
     * 0.
     */
    var paymentMode: Int = 0
    /**
     * Only set from bundleInfo inside showConfirmation; otherwise -1 is written as the schedule.
     */
    private var issueSchedule: IssueScheduleType? = null
    /**
     * Copied from canShowPremiumPlan on each successful load and gates the automatic navigation.
     */
    private var isRefreshRequested: Boolean = false
    /**
     * Billing data mapped from the backend response; it is handed to every Checkout action.
     */
    private var billingInfo: BillingInfoUiData? = null
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
    /**
     * When false, an active subscription ends with an OK result instead of confirming the
     * purchase.
     */
    private var canRegisterPurchase = true

    init {
        // A paid store purchase is confirmed with the backend, then the confirmation shows.
        billingService.purchaseListener = { handlePurchase(it, false) }
    }

    /**
     * Disposing first stops pending loads before the billing service is released.
     */
    override fun onCleared() {
        disposables.dispose()
        billingService.release()
    }

    /**
     * Request code 2002 routes the OK result into onActivityResult, which continues with
     * handleAuthorization.
     */
    override fun authorizeAccount() {
        val arguments = android.os.Bundle().apply { putBoolean("return_to_payment", true) }
        navigationEvents.value =
            PaymentAction.Launch(PaymentAction.Destination.AuthorizeAccount, arguments, 2002)
        navigationEvents.value = PaymentAction.None
    }

    /**
     * Store products go through the billing flow, and the outcome arrives later through
     * purchaseListener. Other bundles need an authorized service: without one the authorize screen
     * (if hasAccount) or the register screen is launched with code 2002; with one, checkout opens.
     */
    override fun startPurchase(activity: Activity, bundle: Bundle, bundleInfo: NewspaperBundleInfo?) {
        this.launchBundle = bundle
        this.bundleInfo = bundleInfo
        // Example: a bundle without bundleInfo gives mode 6, with bundleInfo mode 7.
        this.paymentMode = if (bundleInfo != null) PAYMENT_MODE_BUNDLE_INFO else PAYMENT_MODE_BUNDLE
        var success = true
        if (bundle.iapProduct != null) {
            try {
                // A failure to launch the billing flow is only printed, and no begin-checkout event
                // is tracked.
                billingService.launchPurchaseFlow(activity, bundle.iapProduct!!.sku)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // Null product fields become empty strings; quantity is 1, so the product price is
            // both unit price and total.
            val cartItem = CartItem(
                bundle.iapProduct!!.productId ?: "",
                bundle.iapProduct!!.title ?: "",
                if (bundle.iapProduct!!.isSubscription) ProductType.Subscription else ProductType.SingleCopy,
                bundle.iapProduct!!.price,
                bundle.iapProduct!!.currency ?: "",
                1,
                bundle.iapProduct!!.price
            )
            // Uses only the loaded data's cid, not the fallback response, so with no loaded data a
            // null newspaper is tracked.
            val code = issueState.value?.data?.issuesResponse?.issueCid
            val newspaper = code?.let { ServiceLocator.getInstance().titleRepository.findByCid(it) }
            analyticsManager.trackAddToCart(cartItem, newspaper)
        } else {
            val response = issueResponse
            // Checks authorization on the service manager's instance of the same name when one
            // exists, otherwise on the response's own service.
            val target = ServiceLocator.getInstance().serviceManager.getServiceByName(response.service.name)
                ?: response.service
            if (!target.isAuthorized()) {
                success = false
                val arguments = android.os.Bundle().apply { putBoolean("return_to_payment", true) }
                arguments.putParcelable("get_issues_result", issueResponse)
                val destination = if (hasAccount) PaymentAction.Destination.AuthorizeAccount
                else PaymentAction.Destination.RegisterAccount
                navigationEvents.value = PaymentAction.Launch(destination, arguments, 2002)
                navigationEvents.value = PaymentAction.None
            }
            if (success) {
                navigateToPayment()
            }
        }
    }

    /**
     * A service the manager does not know counts as able to purchase.
     */
    fun canPurchaseWithService(): Boolean {
        val response = issueResponse
        return ServiceLocator.getInstance().serviceManager.getUserServiceByName(response.service.name)?.canPurchase()
            ?: true
    }

    /**
     * The zip emits once all three sources succeed; the first failure of any source goes to the
     * error callback instead.
     */
    fun loadPaymentData(canShowPremiumPlan: Boolean) {
        loadingState.value = true
        val service = issueResponse.service
        val subscriptionData = if (fetchSubscriptions) {
            subscriptionsRepository.getSubscriptions(service, true)
        } else {
            Single.just(emptyList())
        }
        val zipper = PaymentDataZipper(this)
        val bundles = if (fetchIap) {
            if (appConfiguration.featureFlags.isGooglePlayEnabled) {
                billingService.loadProducts(issueResponse.iapProductSkus)
            } else {
                Single.just(emptyMap())
            }
        } else {
            Single.just(emptyMap())
        }
        // Billing info is always requested, whatever fetchSubscriptions and fetchIap say.
        val subscriptionDataMain = userProfileRepository.getBillingInfo(service, true, true)
        val single =
            Single.zip(asyncIo(subscriptionData), subscriptionDataMain, bundles, zipper)
        // Work runs on the io scheduler and results come back on the main thread, where LiveData
        // values may be set directly.
        disposables.add(single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { paymentData ->
                    this.isRefreshRequested = canShowPremiumPlan
                    this.billingInfo = BillingInfoMapper.apply(paymentData.billingData)
                    loadingState.value = false
                    issueState.value = Resource.Success(paymentData)
                    val roleSubscribedToTitle = launchBundle != null || bundleInfo != null
                    // Empty plans with no chosen bundle end the screen as cancelled, but only when
                    // plans were actually requested; otherwise only the Success state is
                    // published.
                    if (paymentData.subscriptionData.isEmpty() && !roleSubscribedToTitle) {
                        if (fetchSubscriptions) {
                            Logging.e("PaymentViewModel", "Cannot get subscription plan")
                            navigationEvents.value = PaymentAction.ShowResult(Activity.RESULT_CANCELED)
                            navigationEvents.value = PaymentAction.None
                        }
                    } else {
                        // Keeps the expected type only if plans exist; example: a chosen bundle
                        // with an empty plan list forces SingleIssue.
                        val contentType = expectedContentType
                        val dataLoaded = issueState.value?.data?.subscriptionData?.isNotEmpty() == true
                        expectedContentType = if (dataLoaded) {
                            contentType
                        } else {
                            ContentType.SingleIssue
                        }
                        contentTypeState.value = expectedContentType
                        // The cover is requested only once, while coverState is still empty, and
                        // only for a single issue with a known cid.
                        if (contentTypeState.value == ContentType.SingleIssue && issueResponse.issueCid != null && coverState.value == null) {
                            navigationEvents.value = PaymentAction.ShowNewspaper(
                                IssueInfoAction(this, NewspaperInfo.create(issueResponse.issueCid, issueResponse.issueDate))
                            )
                            navigationEvents.value = PaymentAction.None
                        }
                        if (isRefreshRequested) {
                            when (paymentMode) {
                                PAYMENT_MODE_CHECKOUT -> {
                                    val data = issueState.value?.data
                                    // Only the first plan is checked: a promo campaign opens the
                                    // plans screen, otherwise checkout opens without the issue
                                    // response.
                                    var subscriptionData = data?.subscriptionData?.takeIf { it.isNotEmpty() }?.get(0)
                                    if (subscriptionData?.promoCampaign != null) {
                                        navigationEvents.value = PaymentAction.Plans
                                        navigationEvents.value = PaymentAction.None
                                    } else {
                                        // Request code 2000 makes an OK checkout result call
                                        // showConfirmation.
                                        navigationEvents.value = PaymentAction.Checkout(
                                            null, null, null, null,
                                            issueResponse.service, false, 2000, null, billingInfo
                                        )
                                        navigationEvents.value = PaymentAction.None
                                    }
                                }
                                PAYMENT_MODE_PLANS, PAYMENT_MODE_CONTINUE -> {
                                    navigationEvents.value = PaymentAction.Checkout(
                                        null, null, null, null,
                                        issueResponse.service, false, 2000, issueResponse, billingInfo
                                    )
                                    navigationEvents.value = PaymentAction.None
                                }
                                // Bundle modes reopen checkout with the chosen bundle, as
                                // startPurchase does.
                                PAYMENT_MODE_BUNDLE, PAYMENT_MODE_BUNDLE_INFO -> {
                                    navigateToPayment()
                                }
                            }
                        }
                    }
                },
                { e ->
                    issueState.value = ErrorMapper.toErrorResource(e, context)
                    loadingState.value = false
                    navigationEvents.value = PaymentAction.Error { loadPaymentData(canShowPremiumPlan) }
                    navigationEvents.value = PaymentAction.None
                }
            ))
    }

    /**
     * Ends both confirmation paths: the issue-open event goes out on the event bus before the
     * screen finishes with RESULT_OK.
     */
    private fun publishIssueEvent() {
        EventBus.instance.publisher.onNext(
            IssueEvents.IssueOpenEvent(issueResponse.service, issueResponse.issueCid, true)
        )
        navigationEvents.value = PaymentAction.ShowResult(Activity.RESULT_OK)
        navigationEvents.value = PaymentAction.None
    }

    /**
     * A ready issue takes priority over download; a response that is neither ready nor
     * downloadable shows nothing and only publishes the event.
     */
    private fun navigateAfterPurchase() {
        val response = _getIssueResponse
        when {
            response.issueReady -> {
                navigationEvents.value = PaymentAction.ShowReady(response)
                navigationEvents.value = PaymentAction.None
            }
            !response.skipDownload -> {
                navigationEvents.value = PaymentAction.ShowIssue(response)
                navigationEvents.value = PaymentAction.None
            }
        }
        publishIssueEvent()
    }

    /**
     * The UI confirms the purchase and reports back through the callback; a failed confirmation
     * does nothing further. The item is null when an active subscription is being used.
     */
    private fun handlePurchase(item: Purchase?, attemptDownload: Boolean) {
        Logging.d("Payment", "order item=${item}")
        navigationEvents.value = PaymentAction.ConfirmPurchase(issueResponse, item) { success ->
            if (success) {
                Logging.d("Payment", "item purchased: ${issueResponse.title} ${issueResponse.issueDate}")
                if (attemptDownload) {
                    navigateAfterPurchase()
                } else {
                    showConfirmation()
                }
            }
        }
        navigationEvents.value = PaymentAction.None
    }

    /**
     * Example controller types: plans mode gives 2, continue gives 1, mode value 5 gives 2, mode 7
     * gives 2 for a subscription bundle and 1 otherwise, and every other mode, including 6, gives
     * 0.
     */
    fun showConfirmation() {
        if (showConfirmation) {
            val bundle = launchBundle
            val bundleInfo = bundleInfo
            val activityBundle = android.os.Bundle()
            val controllerType = when (this.paymentMode) {
                PAYMENT_MODE_PLANS -> 2
                PAYMENT_MODE_CONTINUE -> 1
                5 -> 2
                PAYMENT_MODE_BUNDLE_INFO -> if (bundle?.isSubscription() == true) 2 else 1
                else -> 0
            }
            activityBundle.putInt("PremiumConfirmationViewControllerType", controllerType)
            activityBundle.putBoolean("INCLUDE_SUPPLEMENTS", issueResponse.includeSupplements)
            activityBundle.putBoolean("SKIP_DOWNLOAD", issueResponse.skipDownload)
            // Bundle info wins over the response; a response missing either cid or date yields no
            // newspaper info.
            val newspaperInfo = when {
                bundleInfo != null -> {
                    NewspaperInfo().apply {
                        cid = bundleInfo.cid
                        issueDate = bundleInfo.issueDate
                        serviceName = ServiceLocator.getInstance().serviceManager.activeService?.name
                        // Sets the view model's schedule as a side effect, which the bundle entry
                        // below then reads.
                        this@PaymentViewModel.issueSchedule = bundleInfo.issueSchedule
                    }
                }
                issueResponse.issueCid != null && issueResponse.issueDate != null -> {
                    NewspaperInfo().apply {
                        cid = issueResponse.issueCid
                        issueDate = issueResponse.issueDate
                        serviceName = issueResponse.service?.name
                    }
                }
                else -> null
            }
            activityBundle.putParcelable("NEWSPAPER_INFO", newspaperInfo)
            // -1 marks that no schedule is known.
            activityBundle.putInt("ISSUE_SCHEDULE_KEY", issueSchedule?.ordinal ?: -1)
            navigationEvents.value = PaymentAction.Launch(
                PaymentAction.Destination.Confirmation, activityBundle, -1
            )
            navigationEvents.value = PaymentAction.None
            publishIssueEvent()
        } else {
            // navigateAfterPurchase publishes the open event and the result itself
            navigateAfterPurchase()
        }
    }

    /**
     * Loads the user's subscription status for the chosen service, then either asks for
     * registration, confirms the purchase or finishes, or fetches the issue and hands the result
     * to IssueLoadObserver.
     */
    private fun handleAuthorization(preferredService: Service) {
        loadingState.value = true
        disposables.add(FilterFactory.loadUserSubscriptionStatus(preferredService)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ status ->
                this.apply {
                    Logging.d(
                        TAG, "handleAuthorizationResult " +
                            "preferredService=$preferredService, " +
                            "userSubscriptionStatus=$status"
                    )
                    // A free app build lets unregistered services continue without registration.
                    val allowFreeSignUp = appConfiguration.oemBuildParams.isFreeApp
                    if (!preferredService.isRegistered() && !allowFreeSignUp) {
                        loadingState.value = false
                        navigationEvents.value = PaymentAction.Launch(
                            PaymentAction.Destination.RegisterAccount,
                            android.os.Bundle().apply {
                                putParcelable("get_issues_result", issueResponse)
                                putBoolean("return_to_payment", true)
                                putBoolean("authorized_on_other_host", true)
                                // Passes the chosen service name so that the registration screen
                                // returns here with code 2002.
                                putString("preferred_service", preferredService.name)
                            },
                            2002
                        )
                        navigationEvents.value = PaymentAction.None
                    } else {
                        // The chosen service is written onto the response before any purchase or
                        // issue request that reads it.
                        setPreferredService(preferredService)
                        if (status?.isActive == true) {
                            loadingState.value = false
                            // Only a fully known issue can be confirmed and downloaded; otherwise
                            // the screen simply finishes with OK.
                            if (issueResponse.issueCid != null && issueResponse.issueDate != null && canRegisterPurchase) {
                                handlePurchase(null, true)
                            } else {
                                val resultCode = Activity.RESULT_OK
                                navigationEvents.value = PaymentAction.ShowResult(resultCode)
                                navigationEvents.value = PaymentAction.None
                            }
                        } else {
                            disposables.add(issueRepository.getIssue(
                                issueResponse.issueCid,
                                issueResponse.issueDate,
                                issueResponse.includeSupplements,
                                issueResponse.service,
                                null,
                                true
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(IssueLoadObserver(this)))
                        }
                    }
                }
            }, { e ->
                issueState.value = ErrorMapper.toErrorResource(e, context)
                loadingState.value = false
                navigationEvents.value = PaymentAction.Error { handleAuthorization(preferredService) }
                navigationEvents.value = PaymentAction.None
            }))
    }

    /**
     * Only OK results for codes 2000 and 2002 are handled; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logging.d(
            TAG, "onActivityResult requestCode=${requestCode}, resultCode=${resultCode}, data=${data?.extras}"
        )
        when {
            requestCode == 2000 && resultCode == Activity.RESULT_OK -> showConfirmation()
            requestCode == 2002 && resultCode == Activity.RESULT_OK -> {
                // A service created during registration becomes the preferred one immediately.
                val createdService: Service? = data?.getParcelableExtra("extra_created_service")
                if (createdService != null) {
                    setPreferredService(createdService)
                    handleAuthorization(createdService)
                } else {
                    val accounts = ServiceLocator.getInstance().serviceManager.getServices()
                    // Pick the account if only 1; otherwise prompt
                    if (accounts.size == 1) {
                        handleAuthorization(accounts[0])
                    } else {
                        // Also reached with an empty account list, in which case the chooser gets
                        // no entries.
                        navigationEvents.value = PaymentAction.ChooseService(accounts) {
                            handleAuthorization(it)
                        }
                        navigationEvents.value = PaymentAction.None
                    }
                }
            }
        }
    }

    /**
     * Opens checkout with the chosen bundle and the current billing info; code 2000 leads to
     * showConfirmation on success.
     */
    private fun navigateToPayment() {
        navigationEvents.value = PaymentAction.Checkout(
            null, null, launchBundle, bundleInfo,
            issueResponse.service, false, 2000, issueResponse, billingInfo
        )
        navigationEvents.value = PaymentAction.None
    }

    /**
     * Writes onto whichever response issueResponse resolves to, so later reads and requests use
     * this service.
     */
    fun setPreferredService(preferredService: Service) {
        issueResponse.service = preferredService
    }

    /**
     * Payment mode values compared against paymentMode; the default 0 has no constant.
     */
    companion object {
        const val PAYMENT_MODE_PLANS = 3
        const val PAYMENT_MODE_CONTINUE = 4
        const val PAYMENT_MODE_CHECKOUT = 2
        const val PAYMENT_MODE_BUNDLE = 6
        private const val PAYMENT_MODE_BUNDLE_INFO = 7
        private const val TAG = "Payment"
    }
}
