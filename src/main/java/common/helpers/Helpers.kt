/*
 * Forwards to ServiceLocatorHelper: reset hands the live data to resetValue, and currentService
 * passes read through to getCurrentService, whose result may be null.
 */
package common.helpers

import androidx.lifecycle.MutableLiveData
import app.services.reachability.Resource
import app.util.ServiceLocatorHelper
import com.evsanor.pressreader.android.core.Service

/** The locator reads of ServiceLocatorHelper under the names the search view model uses. */
object Helpers {
    @JvmStatic
    fun <T> reset(liveData: MutableLiveData<Resource<T>>) = ServiceLocatorHelper.resetValue(liveData)

    @JvmStatic
    fun currentService(read: String): Service? = ServiceLocatorHelper.getCurrentService(read)
}
