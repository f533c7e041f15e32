package app.subscription.viewmodel

import androidx.lifecycle.LiveData

import com.evsanor.pressreader.android.registration.BillingInfoUiData

import app.services.data.repository.SubscriptionRepository
import app.analytics.tracking.ActivityHelper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

class AccountViewModel(
        val repository: SubscriptionRepository,
        val analyticService: ActivityHelper,
) : ViewModel() {

    private val loadingState = MutableLiveData<Boolean>()
    /**
     * Each state is exposed only as LiveData and kept private, so loading, error and billing
     * values can be changed only from inside this class.
     */
    val loading: LiveData<Boolean> = loadingState

    private val errorMessageState = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorMessageState

    private val billingInfoState = MutableLiveData<BillingInfoUiData>()
    val billingInfo: LiveData<BillingInfoUiData> = billingInfoState
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
    }
}
