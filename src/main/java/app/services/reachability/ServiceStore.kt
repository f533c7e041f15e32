package app.services.reachability

import android.content.Context
import com.evsanor.pressreader.android.core.Service
import com.freerange360.mpp.ThisIsLondon.R

/**
 * The services the app knows and which of them is current. The default service comes from the
 * app's settings (its backend address is the `backend.url` system property when set, else the
 * `backend_url` resource), so an offline start still has it.
 */
class ServiceStore(context: Context) {

    private val services = ArrayList<Service>()

    private var current: Service? = null

    init {
        val baseUrl = System.getProperty("backend.url") ?: context.getString(R.string.backend_url)
        val service = Service(1, context.getString(R.string.default_service_name), baseUrl)
        services.add(service)
        current = service
    }

    fun getServices(): ArrayList<Service> = services

    fun getCurrentService(): Service? = current

    fun current(): Service? = getCurrentService()

    fun activeService(): Service? = getCurrentService()

    val activeService: Service?
        get() = getCurrentService()
}
