package app.subscription.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.di.graph.ServiceLocator
import app.reader.subscribe.BaseFragment
import app.services.data.repository.SubscriptionRepository
import app.subscription.viewmodel.AccountViewModel

/** The account screen: the billing details and any error its view model reports. */
class AccountController(args: Bundle?) : BaseFragment(args) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val text = TextView(container.context)
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AccountViewModel(SubscriptionRepository(), ServiceLocator.getInstance().activityHelper) as T
        }).get(AccountViewModel::class.java)
        viewModel.billingInfo.observe(getViewLifecycleOwner()) { text.text = listOfNotNull(it.plan, it.paymentMethod).joinToString("\n") }
        viewModel.errorMessage.observe(getViewLifecycleOwner()) { text.text = it }
        return text
    }
}
