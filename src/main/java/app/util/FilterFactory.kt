package app.util

import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single

/**
 * Account checks of the catalog loaders.
 */
object FilterFactory {

    /** True when the user has no account on the service, so no title is subscribed there. */
    @JvmStatic
    fun observeSubscription(service: Service): Single<Boolean> = Single.fromCallable { !service.isAuthorized() }
}
