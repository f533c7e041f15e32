package app.filters

import app.di.graph.ServiceLocator
import app.services.reachability.Entitlement
import com.evsanor.pressreader.android.core.Service
import java.text.SimpleDateFormat
import java.util.Locale

/** The issue requests' helpers: the date form they send, and a service's entitlement. */
object FilterFactory {

    /** Issue dates as the backend's XML calls take them (yyyy-MM-dd, ASCII digits). */
    @JvmStatic
    fun getIssueDateFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** The service's entitlement as last loaded (a load starts when there is none); null until then. */
    @JvmStatic
    fun getEntitlement(service: Service?): Entitlement? =
        service?.let { ServiceLocator.getInstance().entitlementManager.load(it).blockingFirst().data }
}
