/*
 * Keeps the list of known services and the current one, starting with a single default service
 * built from settings and later replacing the list with the backend's answer. The constructor
 * publishes the default list before it calls refresh, so changes always has a value and
 * getPrimaryService finds a service to ask. update swaps the list and the current service under
 * the list's lock and then emits a copy; the lookups take the same lock.
 */
package app.services.reachability

import android.content.Context
import android.util.Log
import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import com.freerange360.mpp.ThisIsLondon.R
import com.google.gson.JsonElement
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * The services the app knows and which of them is current. The default service comes from the
 * app's settings (its backend address is the `backend.url` system property when set, else the
 * `backend_url` resource), so an offline start still has it; the backend's services list then
 * replaces it once it answers.
 */
class ServiceStore(context: Context) {

    /**
     * Guarded by synchronized(services) in update and in the lookups; update never leaves it
     * empty, because it ignores an empty answer.
     */
    private val services = ArrayList<Service>()

    private var current: Service? = null

    /** The services list each time it changes (first the default service). */
    val changes: BehaviorSubject<List<Service>> = BehaviorSubject.create()

    init {
        val baseUrl = System.getProperty("backend.url") ?: context.getString(R.string.backend_url)
        val service = Service(1, context.getString(R.string.default_service_name), baseUrl)
        services.add(service)
        current = service
        // A copy is emitted so that later changes to services do not alter what subscribers
        // already received.
        changes.onNext(ArrayList(services))
        refresh()
    }

    /**
     * Asks the default service's backend for the services list (in the background) and takes it
     * in place of the current list; the current service stays current by id. A failed request
     * keeps the list as it was.
     */
    fun refresh() {
        val primary = getPrimaryService() ?: return
        // Until the first answer arrives this asks the default service; after that, refresh asks
        // whichever service the backend listed first.
        ApiRequest(primary, "services").get()
                .subscribeOn(Schedulers.io())
                .subscribe({ update(it) }, { Log.w("ServiceStore", "services list not loaded: $it") })
    }

    private fun update(json: JsonElement) {
        val loaded = json.asJsonArray.map { element ->
            val item = element.asJsonObject
            fun text(name: String) = item.get(name)?.takeUnless { it.isJsonNull }?.asString
            fun flag(name: String) = item.get(name)?.asBoolean ?: false
            Service(item.get("id").asLong, text("name"), text("baseUrl")).apply {
                userId = text("userId")
                email = text("email")
                registered = flag("registered")
                activationRequired = flag("activationRequired")
                activated = flag("activated")
                radioSupported = flag("radioSupported")
                sendDeviceIds = flag("sendDeviceIds")
                // enabled alone defaults to true when it is missing; every other flag defaults to
                // false.
                enabled = item.get("enabled")?.asBoolean ?: true
            }
        }
        if (loaded.isEmpty()) return
        synchronized(services) {
            val currentId = current?.id
            services.clear()
            services.addAll(loaded)
            // Example: current id 3 and the backend lists ids 1 and 2, so current becomes the
            // service with id 1.
            current = loaded.firstOrNull { it.id == currentId } ?: loaded[0]
        }
        // Emitted outside the lock, so subscribers do not run while it is held.
        changes.onNext(ArrayList(loaded))
    }

    fun getServices(): ArrayList<Service> = services

    fun getCurrentService(): Service? = current

    fun current(): Service? = getCurrentService()

    fun activeService(): Service? = getCurrentService()

    val activeService: Service?
        get() = getCurrentService()

    val service: Service?
        get() = getCurrentService()

    /** The first service: the one of the app's settings, or the first the backend lists. */
    fun getPrimaryService(): Service? = synchronized(services) { services.firstOrNull() }

    fun getDefaultService(): Service? = getPrimaryService()

    fun getSecondaryService(): Service? = synchronized(services) { services.getOrNull(1) }

    /**
     * The first match wins; a null name matches a service whose name is null.
     */
    fun getService(name: String?): Service? = synchronized(services) { services.firstOrNull { it.name == name } }

    fun findService(name: String?): Service? = getService(name)

    fun getServiceByName(name: String?): Service? = getService(name)

    fun getService(id: Long?): Service? = synchronized(services) { services.firstOrNull { it.id == id } }

    /** The service of that name where the user has an account. */
    fun getUserServiceByName(name: String?): Service? = getService(name)?.takeIf { it.isAuthorized() }
}
