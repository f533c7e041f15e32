package app.subscription.viewmodel

import androidx.lifecycle.LiveData

import com.evsanor.pressreader.android.registration.BillingInfoUiData

import app.services.data.repository.SubscriptionRepository
import app.analytics.tracking.ActivityHelper

import o1.q.p
import o1.q.x

class AccountViewModel(
        val repository: SubscriptionRepository,
        val analyticService: ActivityHelper,
) : x() {

    private val loadingState = p<Boolean>()
    /**
     * Each state is exposed only as LiveData and kept private, so loading, error and billing
     * values can be changed only from inside this class.
     */
    val loading: LiveData<Boolean> = loadingState

    private val errorMessageState = p<String>()
    val errorMessage: LiveData<String> = errorMessageState

    private val billingInfoState = p<BillingInfoUiData>()
    val billingInfo: LiveData<BillingInfoUiData> = billingInfoState
    private val disposables = r1.c.c0.a()

    override fun T1() {
        disposables.d()
    }
}
