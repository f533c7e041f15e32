/*
 * Gives a service's name as a Single.
 */
package app.services.reachability.catalog

import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/**
 * The title a hub shows for a service: the service's name.
 */
object ServiceTitleSource {
    /**
     * The name is read on subscribe, not when forService is called; a null name becomes an empty
     * string.
     */
    @JvmStatic
    fun forService(service: Service): Single<String> = Single.fromCallable { service.name.orEmpty() }
}
