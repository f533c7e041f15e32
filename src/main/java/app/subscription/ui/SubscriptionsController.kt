/*
 * Builds a column with a billing text and a list area, then binds them to a BundleViewModel.
 * Billing state fills the text; compositeState and bundlesState both redraw the list through one
 * showList closure that reads the model's current values and its selectedService. Taps go back to
 * the model: Cancel calls cancelBundle and each check box calls toggleSubscription. Dialog events
 * from the model are shown as error alerts.
 */
package app.subscription.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.services.data.repository.SubscriptionRepository
import app.services.reachability.Resource
import app.subscription.viewmodel.BundleViewModel
import app.reader.subscribe.BaseFragment
import app.ui.showErrorEvent
import com.freerange360.mpp.ThisIsLondon.R

/**
 * The subscriptions of the service the view model selected (the active one, or the registered one
 * an account event names): its billing details, the user's bundles with a Cancel button each, and
 * the titles of those bundles with a subscribe check box each.
 */
class SubscriptionsController(args: Bundle?) : BaseFragment(args) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val context = container.context
        val page = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val billing = TextView(context)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        page.addView(billing)
        page.addView(list)
        // The model gets the application context, which outlives this screen's activity, and is
        // created only when none is stored for this fragment.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                BundleViewModel(context.applicationContext, SubscriptionRepository()) as T
        }).get(BundleViewModel::class.java)
        // Data is shown when present; with no data an Error shows its message, and any other state
        // sets null, which clears the text.
        viewModel.billingInfoState.observe(getViewLifecycleOwner()) { state ->
            billing.text = state.data?.let { listOfNotNull(it.plan, it.paymentMethod, it.nextBillingDate).joinToString("\n") }
                    ?: (state as? Resource.Error)?.message
        }
        // Rebuilds everything from the model's current values on each call, so it does not matter
        // which observer fired; removing all rows first keeps repeated calls from stacking
        // duplicates.
        val showList = {
            list.removeAllViews()
            val composite = viewModel.compositeState.value?.data
            val service = viewModel.selectedService
            composite?.bundleSubscriptions?.forEach { (item, bundle) ->
                val row = LinearLayout(context)
                // Each bundle gets one row: its title followed by its Cancel button.
                row.addView(TextView(context).apply { text = bundle.title })
                row.addView(Button(context).apply {
                    setText(R.string.btn_cancel_bundle)
                    // Passes the composite read at this redraw, not whatever the model holds at
                    // tap time.
                    setOnClickListener { viewModel.cancelBundle(item, composite) }
                })
                list.addView(row)
                // With no selected service only the rows and Cancel buttons are drawn, with no
                // check boxes.
                if (service != null) {
                    bundle.bundleInfos.forEach { info ->
                        list.addView(CheckBox(context).apply {
                            // A title that is null falls back to the cid.
                            text = info.title ?: info.cid
                            // The starting state comes from the model for this service's name, so
                            // each redraw shows the model's view of the subscription.
                            isChecked = viewModel.hasBundle(info.cid, service.name)
                            // A CheckBox toggles itself before its click listener runs, so
                            // isChecked here is the new state the user asked for.
                            setOnClickListener { viewModel.toggleSubscription(info.cid, service, isChecked) }
                        })
                    }
                }
            }
        }
        // A new composite redraws the whole list.
        viewModel.compositeState.observe(getViewLifecycleOwner()) { showList() }
        // The value is not read here; a change only redraws, so every check box asks hasBundle
        // again.
        viewModel.bundlesState.observe(getViewLifecycleOwner()) { showList() }
        // Null events are skipped; activity!! expects the fragment to be attached while its view
        // is alive.
        viewModel.dialogState.observe(getViewLifecycleOwner()) { event ->
            if (event != null) showErrorEvent(activity!!, event)
        }
        return page
    }
}
