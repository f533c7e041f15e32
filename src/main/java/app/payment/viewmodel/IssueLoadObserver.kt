/*
 * Handles the single answer to a repeated issue request. A failure becomes an error issue state. A
 * success replaces the held issue response and then decides between closing the checkout and
 * loading payment data again.
 */
package app.payment.viewmodel

import android.app.Activity
import app.services.reachability.Resource
import app.services.reachability.errors.ErrorMapper
import com.evsanor.pressreader.android.core.GetIssuesResponse
import io.reactivex.functions.BiConsumer

/**
 * The issue as the backend answers after signing in: when it asks for no purchase any more the
 * checkout ends with success; otherwise payment data loads again and the checkout goes on.
 */
class IssueLoadObserver(private val viewModel: PaymentViewModel) : BiConsumer<GetIssuesResponse?, Throwable?> {
    override fun accept(response: GetIssuesResponse?, error: Throwable?) {
        // Loading ends on both paths, before either outcome is applied.
        viewModel.loadingState.value = false
        if (response == null) {
            // A null response with no throwable still reports an error, through a generic
            // IllegalStateException.
            viewModel.issueState.value = ErrorMapper.toErrorResource(error ?: IllegalStateException(), app.di.graph.ServiceLocator.getInstance().context)
            return
        }
        viewModel._getIssueResponse = response
        // The issue state is republished with the new response only when it already has data;
        // otherwise it is left as it is.
        viewModel.issueState.value?.data?.let { viewModel.issueState.value = Resource.Success(it.copy(issuesResponse = response)) }
        // Success with an empty sku list is the case where no purchase is asked for any more.
        if (response.isSuccess && response.iapProductSkus.isEmpty()) {
            viewModel.navigationEvents.value = PaymentAction.ShowResult(Activity.RESULT_OK)
            // Setting None straight after ShowResult means an observer that subscribes later sees
            // None rather than the result again.
            viewModel.navigationEvents.value = PaymentAction.None
        } else {
            viewModel.loadPaymentData(true)
        }
    }
}
