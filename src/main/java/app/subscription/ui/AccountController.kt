/*
 * Builds the account page in code as a vertical column holding a spinner above one text view, then
 * binds both to AccountViewModel. Three LiveData streams drive the page: loading toggles the
 * spinner, and billingInfo and errorMessage both write into the same text, so whichever arrives
 * last is shown.
 */
package app.subscription.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di.graph.ServiceLocator
import app.reader.subscribe.BaseFragment
import app.services.data.repository.SubscriptionRepository
import app.subscription.viewmodel.AccountViewModel

/** The account screen: while it loads, then the billing details or the error its view model reports. */
class AccountController(args: Bundle?) : BaseFragment(args) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val page = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
        val progress = ProgressBar(container.context)
        val text = TextView(container.context)
        page.addView(progress)
        page.addView(text)
        // The factory runs only when no AccountViewModel is stored for this fragment yet, so a
        // recreated view reuses the existing model and its loaded state.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AccountViewModel(SubscriptionRepository(), ServiceLocator.getInstance().activityHelper) as T
        }).get(AccountViewModel::class.java)
        // Observers are bound to the view's lifecycle, so they stop with the view and each
        // onCreateView adds a fresh set.
        viewModel.loading.observe(getViewLifecycleOwner()) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        // listOfNotNull drops missing fields; a plan and a billing date with no payment method
        // give two lines.
        viewModel.billingInfo.observe(getViewLifecycleOwner()) { text.text = listOfNotNull(it.plan, it.paymentMethod, it.nextBillingDate).joinToString("\n") }
        // Shares the text with billingInfo, so an error replaces the billing lines and later
        // billing data replaces the error.
        viewModel.errorMessage.observe(getViewLifecycleOwner()) { text.text = it }
        return page
    }
}
