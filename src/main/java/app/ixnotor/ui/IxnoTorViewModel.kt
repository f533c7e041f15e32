/*
 * Backs a screen that lists the subscriptions of one service and lets the user remove them.
 * Construction reads the service id from the launch arguments, seeds the results with an empty
 * resource and starts a load. A load filters and sorts the manager's list. A removal runs on an IO
 * thread, then prunes the cached list on the main thread. Results, a loading flag and one-shot
 * error events are exposed as live data, and every Rx subscription goes into one composite that is
 * disposed when the view model is cleared.
 */
package app.ixnotor.ui

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.ixnotor.data.SubscriptionManager
import app.ixnotor.model.IxnoTorSubscription
import app.services.reachability.ErrorAction
import app.services.reachability.ErrorEvent
import app.services.reachability.Resource
import app.utils.ErrorMapper
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceLocator
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.completable.CompletableFromAction
import io.reactivex.schedulers.Schedulers

class IxnoTorViewModel(application: Application, val launchArgs: Bundle) :
    AndroidViewModel(application) {
    /**
     * Run off the main thread by removeSubscription; it passes the subscription to
     * SubscriptionManager.updateSubscription with the flags false and true.
     */
    class RemoveSubscriptionAction(val subscription: IxnoTorSubscription) :
        Action {
        @Throws(Exception::class)
        override fun run() {
            SubscriptionManager.updateSubscription(subscription, false, true)
        }
    }

    val disposables = CompositeDisposable()
    /**
     * Bundle.getLong returns 0 when the key is absent.
     */
    val serviceId: Long = launchArgs.getLong("service_id")

    val results: MutableLiveData<Resource<List<IxnoTorSubscription>>> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val errorEvent: MutableLiveData<ErrorEvent?> = MutableLiveData()

    init {
        // Seeded before the first load, so results.value is not null when removeSubscription
        // unwraps it, even if loadSubscriptions returns early.
        results.setValue(Resource.EmptyResource())
        loadSubscriptions()
    }

    /** A load or removal still running ends with the screen. */
    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Sets the loading flag, then removes the subscription on an IO thread. On success the cached
     * list drops the entry; on failure an error event with retry and cancel actions is posted.
     */
    fun removeSubscription(subscription: IxnoTorSubscription) {
        loading.setValue(true)
        disposables.add(
            CompletableFromAction(RemoveSubscriptionAction(subscription))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Action {
                    override fun run() {
                        // Matching is by name, so all entries that share the removed name go. When
                        // no data was loaded, the list stays null.
                        val data = results.value!!.data
                        val list = if (data != null) {
                            val remaining = ArrayList<IxnoTorSubscription>()
                            for (s in data) {
                                if (s.name != subscription.name) remaining.add(s)
                            }
                            remaining
                        } else {
                            null
                        }
                        results.setValue(results.value!!.withData(list))
                        loading.setValue(false)
                    }
                }, object: Consumer<Any?> {

                    override fun accept(t1: Any?) {
                        val e1 = t1 as Throwable
                        loading.setValue(false)
                        // A ResponseException supplies its own message, and other errors use the
                        // mapper's text. A null message falls back to the server-contact string.
                        val message = if (e1 is ResponseException) {
                            e1.message
                        } else {
                            ErrorMapper.getMessage(getApplication<Application>())
                        }
                        val title = ErrorMapper.getString(this@IxnoTorViewModel, R.string.error_dialog_title)
                        val text = message
                            ?: ErrorMapper.getString(this@IxnoTorViewModel, R.string.error_contacting_server)
                        val retryLabel = ErrorMapper.getString(this@IxnoTorViewModel, R.string.btn_retry)
                        val cancelLabel = ErrorMapper.getString(this@IxnoTorViewModel, R.string.btn_cancel)
                        // Retry calls removeSubscription again with the same subscription, which
                        // sets the loading flag once more.
                        val retry = ErrorAction(retryLabel, { removeSubscription(subscription) })
                        val cancel = ErrorAction(cancelLabel, null)
                        errorEvent.setValue(ErrorEvent(title, text, retry, cancel))
                        // Reset so the event is delivered only once
                        errorEvent.setValue(null)
                    }
                })
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun loadSubscriptions() {
        // Returns without touching results when the service manager does not know the id, so the
        // previous value stays.
        val service: Service = ServiceLocator.getInstance().serviceManager.getService(serviceId) ?: return
        results.setValue(Resource.Loading())
        val dispo = SubscriptionManager.getSubscriptions()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<Any?> {

                override fun accept(t: Any?) {
                    // Keeps only entries whose serviceId equals this service's id, then sorts them
                    // by name. For example, names C, A, B become A, B, C.
                    val serviceSubscriptions =
                        (t as List<IxnoTorSubscription>).filterTo(ArrayList()) {
                            service.id == it.serviceId
                        }
                    serviceSubscriptions.sortWith(compareBy<IxnoTorSubscription> { it.name })
                    results.setValue(Resource.Success(serviceSubscriptions))
                }
            }, object: Consumer<Any?> {
                override fun accept(t: Any?) {
                    val e1 = t as Throwable
                    // Replaces the results with the error resource the mapper builds from the
                    // throwable and the application.
                    results.setValue(ErrorMapper.toErrorResource(e1, getApplication<Application>()))
                }
            })
        disposables.add(dispo)
    }
}
