/*
 * Holds a title's feed state for a view model: client config fields filled outside this class,
 * LiveData for the issues, supplements and regional editions, and the hotzone status. Construction
 * subscribes to the hotzone controller's events, and loadConfig runs two config actions in order
 * on the io scheduler. The shared CompositeDisposable doubles as a liveness flag: runWhenReady
 * skips work once it is disposed, and handleResult forwards pages only after loadingFlag has been
 * set.
 */
package app.home.feed

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.catalog.model.Newspaper
import app.di.graph.ServiceLocator
import app.services.reachability.Resource
import app.services.reachability.logging.Logging
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The base of the feed's view model: its service with the client config (title address, config
 * value and locale), and the title's issues, supplements and regional editions as they arrive.
 */
open class HubViewModel(application: Application, args: Bundle, val router: Router?) : AndroidViewModel(application) {

    @JvmField
    var titleUrl: String = ""

    @JvmField
    var clientConfig: String = ""

    @JvmField
    var clientLocale: String? = null

    /** The issues of the title. */
    @JvmField
    val newspapersResource = MutableLiveData<Resource<List<Newspaper>>>()

    /** The supplements of the title. */
    @JvmField
    val newspapersLiveData = MutableLiveData<List<Newspaper>>()

    /** The regional editions of the title. */
    @JvmField
    val sectionsLiveData = MutableLiveData<List<Newspaper>>()

    /** Set once the issues have been handed to the feed. */
    @JvmField
    val loadingFlag = AtomicBoolean()

    /**
     * Once disposed, runWhenReady skips its actions and anything added later is disposed at once.
     */
    @JvmField
    val disposables = CompositeDisposable()

    /** The device is in an open hotzone. */
    @JvmField
    var hotzoneActive = false

    /** Set each time the hotzone status has been heard. */
    @JvmField
    val hotzoneLiveData = MutableLiveData<Boolean>()

    init {
        // Subscribed at construction with no scheduler, so the consumer runs on whatever thread
        // the controller emits on.
        disposables.add(ServiceLocator.getInstance().hotzoneController.events().subscribe(HotzoneStatusConsumer<Any>(Listener(this))))
    }

    /** Hears the hotzone events for the view model. */
    class Listener(@JvmField val `this$0`: HubViewModel)

    /** Loads the client config of the active service. */
    fun loadConfig() {
        /**
         * The second action starts only after the first completes without error; a failure of
         * either is logged under the class tag and otherwise dropped.
         */
        disposables.add(Completable.fromAction(LoadConfigAction(this)).andThen(Completable.fromAction(ConfigLoadRunnable(this)))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logging.logger.error("HubViewModel", it) }))
    }

    open fun getService(): Service? = ServiceLocator.getInstance().serviceManager.getCurrentService()

    /** Runs the action unless the view model has been released. */
    fun runWhenReady(action: Function0<*>) {
        if (!disposables.isDisposed) {
            action.invoke()
        }
    }

    /** Pages of issues after the first one: they reach the feed once its first page has. */
    fun handleResult(resource: Resource<*>) {
        // Pages arriving before the flag is set are dropped, not held; setValue means this must
        // run on the main thread, and the unchecked cast checks nothing about the list's elements.
        if (loadingFlag.get()) {
            @Suppress("UNCHECKED_CAST")
            newspapersResource.value = resource as Resource<List<Newspaper>>
        }
    }
}
