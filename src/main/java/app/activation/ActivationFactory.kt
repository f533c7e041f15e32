/*
 * Builds activation flows over one shared service store; each create call returns a new
 * ActivationFlow on that store.
 */
package app.activation

import android.app.Activity
import app.core.registration.ActivationFlow
import app.services.reachability.ServiceStore

class ActivationFactory(private val store: ServiceStore) {
    fun create(activity: Activity): ActivationFlow = ActivationFlow(store)
}
