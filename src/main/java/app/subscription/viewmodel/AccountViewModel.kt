/*
 * Exposes the current service's billing info to a screen as three LiveData values: a loading flag,
 * the mapped billing data and an error message. init starts the load at once. The repository call
 * runs on the io scheduler, is mapped with BillingInfoMapper and is delivered on the main thread.
 * A CompositeDisposable holds its subscription until onCleared.
 */
package app.subscription.viewmodel

import androidx.lifecycle.LiveData

import com.evsanor.pressreader.android.registration.BillingInfoUiData

import app.services.data.repository.SubscriptionRepository
import app.analytics.tracking.ActivityHelper

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing.BillingInfoMapper
import app.di.graph.ServiceLocator
import app.services.reachability.Resource
import app.services.reachability.errors.ErrorMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AccountViewModel(
        val repository: SubscriptionRepository,
        val analyticService: ActivityHelper,
) : ViewModel() {

    /**
     * Set true when a load starts and false on either outcome, so it stays true only while a
     * request is in flight.
     */
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingState

    private val errorMessageState = MutableLiveData<String>()
    val errorMessage: LiveData<String> = errorMessageState

    private val billingInfoState = MutableLiveData<BillingInfoUiData>()
    val billingInfo: LiveData<BillingInfoUiData> = billingInfoState
    private val disposables = CompositeDisposable()

    init {
        loadBillingInfo()
    }

    /** The current service's billing info: loading, then the billing info or the error message. */
    fun loadBillingInfo() {
        // With no current service, the method returns before any state is touched, so loading
        // stays unset rather than false.
        val service = ServiceLocator.getInstance().serviceManager.getCurrentService() ?: return
        loadingState.value = true
        disposables.add(repository.getBillingInfo(service, true, true)
            .map(BillingInfoMapper::apply)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                loadingState.value = false
                billingInfoState.value = info
            }, { error ->
                loadingState.value = false
                val state: Resource<BillingInfoUiData> = ErrorMapper.toErrorResource(error, ServiceLocator.getInstance().context)
                // Only the error's message reaches the screen; the rest of the mapped error
                // Resource is not kept.
                errorMessageState.value = (state as Resource.Error).message
            }))
    }

    override fun onCleared() {
        // Clearing disposes an in-flight load, so its callbacks never write to the LiveData after
        // the ViewModel is gone.
        disposables.clear()
    }
}
