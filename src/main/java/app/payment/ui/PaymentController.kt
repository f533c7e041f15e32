/*
 * Builds a checkout page in code and drives it from PaymentViewModel. It loads the issue and the
 * service's bundle list together, then shows a button for each bundle that offers the issue. It
 * reacts to the view model's navigation events by opening sign-in, the subscription page, a
 * service choice, a retry dialog or the reader. A refused issue waits for the issue downloader's
 * next fresh answer for the same cid and date. Screens opened for a result report back through
 * handleResult under the request code remembered from the last action.
 */
package app.payment.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing.BillingService
import app.catalog.bundles.loader.BundleListMapper
import app.client.android.core.data.fetchers.BundleListFetcher
import app.di.graph.ServiceLocator
import app.payment.viewmodel.ContentType
import app.payment.viewmodel.PaymentAction
import app.payment.viewmodel.PaymentViewModel
import app.reader.android.main.ui.library.Launcher
import app.reader.android.main.ui.library.model.ItemModel
import app.reader.subscribe.ActivityResultHandler
import app.reader.subscribe.BaseFragment
import app.services.data.repository.SubscriptionRepository
import app.services.reachability.Resource
import app.services.reachability.data.repository.IssueRepository
import app.services.reachability.data.repository.SubscriptionsRepository
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle as TitleBundle

/**
 * The checkout of an issue ("cid", "date" yyyy-MM-dd) on the current service: the issue, a button
 * for each bundle that includes it, and what the payment view model asks for next.
 */
class PaymentController(args: Bundle?) : BaseFragment(args), ActivityResultHandler {

    /**
     * Holds every Rx subscription of the current view, so that they all end together when the view
     * goes.
     */
    private val disposables = CompositeDisposable()
    /**
     * The request code of the last screen opened for a result. handleResult reports under this
     * code because the opened screens do not carry it back. It is 0 until a Launch or Checkout
     * action sets it.
     */
    private var pendingRequestCode = 0
    /**
     * Assigned in onCreateView, so show, openIssue and handle must run only after it.
     */
    private lateinit var viewModel: PaymentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val context = container.context
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(context)
        val message = TextView(context)
        val options = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        page.addView(title)
        page.addView(message)
        page.addView(options)
        // ViewModelProvider calls this factory only when no PaymentViewModel is stored for this
        // fragment yet. Otherwise the existing view model, with its state, is reused.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PaymentViewModel(
                context.applicationContext, IssueRepository(), SubscriptionsRepository(), SubscriptionRepository(),
                BillingService(), ServiceLocator.getInstance().appConfig
            ) as T
        }).get(PaymentViewModel::class.java)
        // Tied to the view's lifecycle, so updates stop when the view is destroyed. A state
        // without an issue response leaves the title empty, and an error state also shows its
        // message.
        viewModel.issueState.observe(getViewLifecycleOwner()) { state ->
            title.text = state.data?.issuesResponse?.title
            if (state is Resource.Error) message.text = state.message
        }
        viewModel.navigationEvents.observe(getViewLifecycleOwner()) { handle(it, message) }
        // Without a current service the page stays empty, because neither the issue nor the
        // bundles load.
        val service = ServiceLocator.getInstance().serviceManager.getCurrentService() ?: return page
        // A missing date argument falls back to 1970-01-01. The date is parsed at local midnight,
        // and that exact value is compared again below.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(args.getString("date", "1970-01-01"))
        // Read before loading starts, so that the observer below can tell a new answer from the
        // one the downloader already held.
        val earlier = ServiceLocator.getInstance().issueDownloader.result.value
        // zip waits for both the issue and the bundle list, and the failure of either one shows
        // its message. The work runs on the io scheduler and the results arrive on the main
        // thread.
        disposables.add(Single.zip(
            IssueRepository().getIssue(args.getString("cid"), date, false, service, null, false),
            Single.fromCallable(BundleListFetcher<Any>(service)).map { BundleListMapper.INSTANCE.apply(it) as List<TitleBundle> },
            BiFunction { issue: GetIssuesResponse, bundles: List<TitleBundle> -> issue to bundles })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (issue, bundles) ->
                if (issue.isSuccess) {
                    // A successful issue is shown at once, and the downloader is not consulted.
                    show(issue, bundles, title, options)
                    return@subscribe
                }
                // A refused issue: the downloader's answer once it has asked again (after a sign-in
                // through the outside service that sells it), else its error; an answer it held
                // from an earlier request is not this checkout's.
                val asked = args.getString("cid")
                // LiveData delivers its current value to a new observer straight away, which is
                // why that value is checked against earlier.
                val result = ServiceLocator.getInstance().issueDownloader.result
                result.observe(getViewLifecycleOwner(), object : Observer<Resource<GetIssuesResponse>> {
                    override fun onChanged(state: Resource<GetIssuesResponse>) {
                        // An identity check skips exactly the value that was held before this
                        // checkout started.
                        if (state === earlier) return
                        val fetched = state.data
                        // Only a success for the asked cid and date is accepted. For example, an
                        // answer for the same cid on another day is ignored, and the observer
                        // keeps waiting.
                        if (state is Resource.Success && fetched != null && fetched.issueCid == asked && fetched.issueDate == date) {
                            // The observer is removed before showing, so a later answer cannot add
                            // a second set of buttons.
                            result.removeObserver(this)
                            show(fetched, bundles, title, options)
                        } else if (state is Resource.Error) {
                            // An error is shown but the observer stays, so a later success can
                            // still show the issue.
                            message.text = state.message
                        }
                    }
                })
            }, { message.text = it.message }))
        // The page is returned at once. The title, message and buttons fill in as the loads and
        // the view model answer.
        return page
    }

    /** The issue, with a button for each bundle that includes it, and its payment data loading. */
    private fun show(issue: GetIssuesResponse, bundles: List<TitleBundle>, title: TextView, options: LinearLayout) {
        // The issue and content type are set before loadPaymentData because PaymentDataZipper
        // reads the view model's issue response when the loads join.
        viewModel._getIssueResponse = issue
        viewModel.expectedContentType = ContentType.SingleIssue
        title.text = issue.title
        viewModel.loadPaymentData(false)
        // A null bundle product list offers nothing, so no buttons are added.
        val offered = issue.bundleProducts.orEmpty().map { it.bundleId }
        // Only bundles whose id the issue lists get a button. For example, if the offered ids are
        // [7] and the bundles are 5 and 7, one button is added, for bundle 7.
        bundles.filter { it.id in offered }.forEach { bundle ->
            options.addView(Button(options.context).apply {
                text = bundle.title
                // A tap starts the view model's purchase of that bundle, with no bundle info.
                setOnClickListener { viewModel.startPurchase(activity!!, bundle, null) }
            })
        }
    }

    /** The bought issue in the reader, over the checkout. */
    private fun openIssue(cid: String?, date: Date?, serviceName: String?) {
        // Without a date there is no issue to open, so the call returns without doing anything.
        date ?: return
        val launcher = Launcher()
        // The title comes from the view model's issue response, and the date is written in
        // ItemModel's issue format. -1 opens the reader without asking for a result.
        launcher.open(router, launcher.buildArgs(viewModel.issueResponse.title, cid, ItemModel.ISSUE_DATE_FORMAT.format(date), serviceName, false), -1)
    }

    private fun handle(action: PaymentAction, message: TextView) {
        val navigation = ServiceLocator.getInstance().navigationController
        // For the branches below: ChooseService maps the tapped index back into the same service
        // list. Error shows the issue state's error text, or none, and Retry runs action.retry.
        // ConfirmPurchase asks for the issue again with the purchase and reports true only if the
        // answer succeeds and lists no more store skus, and false on any failure. ShowIssue and
        // ShowReady open the issue. ShowResult closes only on RESULT_OK. None, Plans and
        // ShowNewspaper are ignored.
        when (action) {
            is PaymentAction.Launch -> when (action.destination) {
                PaymentAction.Destination.Confirmation -> {
                    message.setText(R.string.checkout_confirmed)
                    // The bought newspaper comes in the Launch arguments under NEWSPAPER_INFO. If
                    // it is missing, openIssue gets a null date and opens nothing.
                    val bought = action.arguments.getParcelable<NewspaperInfo>("NEWSPAPER_INFO")
                    openIssue(bought?.cid, bought?.issueDate, bought?.serviceName)
                }
                else -> {
                    // Every destination other than Confirmation opens sign-in and remembers the
                    // code, so handleResult can report under it.
                    pendingRequestCode = action.requestCode
                    navigation.openSignIn(router)
                }
            }
            is PaymentAction.Checkout -> {
                pendingRequestCode = action.requestCode
                // This fragment is passed to the subscription page, and the code remembered just
                // before is what handleResult reports when that page finishes.
                navigation.openSubscriptionPage(router, this)
            }
            is PaymentAction.ChooseService -> AlertDialog.Builder(activity)
                .setTitle(R.string.authorization_select_service)
                .setItems(action.services.map { it.name }.toTypedArray()) { _, which -> action.callback(action.services[which]) }
                .show()
            is PaymentAction.Error -> AlertDialog.Builder(activity)
                .setMessage(viewModel.issueState.value.let { (it as? Resource.Error)?.message })
                .setPositiveButton(R.string.btn_retry) { _, _ -> action.retry() }
                .setNegativeButton(R.string.btn_cancel, null)
                .show()
            is PaymentAction.ConfirmPurchase -> disposables.add(IssueRepository()
                .getIssue(action.response.issueCid, action.response.issueDate, action.response.includeSupplements,
                    action.response.service, action.purchase, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action.callback(it.isSuccess && it.iapProductSkus.isEmpty()) }, { action.callback(false) }))
            is PaymentAction.ShowIssue -> openIssue(action.response.issueCid, action.response.issueDate, action.response.service?.name)
            is PaymentAction.ShowReady -> openIssue(action.response.issueCid, action.response.issueDate, action.response.service?.name)
            is PaymentAction.ShowResult -> if (action.resultCode == Activity.RESULT_OK) finish(action.resultCode, null)
            else -> {}
        }
    }

    /**
     * A screen opened from the checkout has finished: its result goes to the view model under the
     * request it was opened for; a sign-in page reports success by the service being signed in.
     */
    override fun handleResult(controller: BaseFragment, code: Int, data: Intent?): Boolean {
        // Sign-in state is read now, after the opened screen has finished.
        val signedIn = ServiceLocator.getInstance().serviceManager.getCurrentService()?.isAuthorized() == true
        // When the pending code is 2002, a service that is now signed in turns any returned code
        // into RESULT_OK. For example, RESULT_CANCELED with an authorized service becomes
        // RESULT_OK. Other request codes pass their code through unchanged.
        viewModel.onActivityResult(pendingRequestCode, if (pendingRequestCode == 2002 && signedIn) Activity.RESULT_OK else code, data)
        return true
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // clear disposes the current subscriptions but leaves the container usable for the next
        // view.
        disposables.clear()
    }
}
