/*
 * Tracks catalog loading for a service and sends one-shot Reset events to observers. Account
 * events for active services and refresh() both go through loadPublications, while catalog refresh
 * events send a Reset directly. When a catalog needs an update, loading turns true and a
 * LoadCallback waits for the first LoadNewspapersAction on the event bus, clearing loading and
 * sending Reset when that event's catalog matches. Each Reset is followed at once by null, so it
 * reaches current observers a single time.
 */
package app.home.feed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Service
import app.events.EventBus
import app.services.reachability.events.AccountEvent
import app.services.reachability.events.CatalogRefreshEvent
import app.home.feed.LoadNewspapersAction
import app.catalog.model.Catalog
import app.catalog.model.CatalogManager
import app.util.ServiceLocatorHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer
import io.reactivex.android.schedulers.AndroidSchedulers

class ServiceLoaderViewModel(application: Application) : AndroidViewModel(application), ServiceLoader {

    private val disposables = CompositeDisposable()
    private val loading = MutableLiveData<Boolean>()
    private val events = MutableLiveData<ServiceLoader.Event>()

    override val isLoading: LiveData<Boolean>
        get() = loading

    override val data: LiveData<ServiceLoader.Event>
        get() = events

    init {
        loading.value = false

        disposables.add(
            EventBus.listen(AccountEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    event.service?.let {
                        // Account events for inactive services, or with no service, are ignored.
                        if (it.isActive) {
                            loadPublications(it)
                        }
                    }
                }
        )
        disposables.add(
            EventBus.listen(CatalogRefreshEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Clearing to null right away means an observer attaching later sees null, not
                    // a stale Reset.
                    events.value = ServiceLoader.Event.Reset()
                    events.value = null
                }
        )
    }

    override fun onCleared() {
        disposables.dispose()
    }

    fun loadPublications(service: Service) {
        CatalogManager.get(service)?.let { catalog ->
            if (catalog.needsUpdate()) {
                loading.value = true
                // The fallback value for elementAt, used if the event stream ends before any event
                // arrives; it is built with an empty list.
                val action = LoadNewspapersAction(catalog, emptyList<Any>())

                // Waits for the first load event, falling back to an empty one
                disposables.add(
                    EventBus.listen(LoadNewspapersAction::class.java)
                        .elementAt(0, action)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(LoadCallback(catalog, this, catalog))
                )
                // The update starts once its end event is listened for.
                CatalogManager.getCatalog(service)
            } else {
                // The catalog is already up to date, so observers are reset at once and loading is
                // left as it is.
                events.value = ServiceLoader.Event.Reset()
                events.value = null
            }
        }
    }

    /**
     * Uses the current service; with none, nothing is loaded.
     */
    override fun refresh() {
        ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()")
            ?.let { activeService ->
                loadPublications(activeService)
            }
    }

    /**
     * catalog is kept alongside expected, but only expected is compared.
     */
    class LoadCallback(
        private val catalog: Catalog,
        private val owner: ServiceLoaderViewModel,
        private val expected: Catalog
    ) : BiConsumer<LoadNewspapersAction?, Throwable?> {

        override fun accept(action: LoadNewspapersAction?, error: Throwable?) {
            // Only an event for the expected catalog clears loading and sends Reset; an error
            // arrives with a null action and changes nothing here.
            if (action?.catalog == expected) {
                owner.loading.value = false
                owner.events.value = ServiceLoader.Event.Reset()
                owner.events.value = null
            }
        }
    }
}
