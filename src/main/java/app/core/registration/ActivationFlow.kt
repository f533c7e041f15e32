/*
 * Runs one synchronous step. start compares the given key with the current service's key, records
 * the result on the service, posts an AccountEvent and then calls the completion listener. Both
 * listeners are optional fields; a listener that is not set is skipped.
 */
package app.core.registration

import app.core.callbacks.CancelCallback
import app.events.EventBus
import app.services.reachability.events.AccountEvent
import app.services.reachability.ServiceStore
import com.evsanor.pressreader.android.core.Service

/**
 * Activates this device on the current service after a sign-in (an [AccountEvent] tells the app),
 * then tells the completion listener; with no current service it cancels.
 */
class ActivationFlow(private val store: ServiceStore) {

    interface CompletionListener {
        fun onCompleted(completed: Boolean, service: Service)
    }

    @JvmField
    var completionListener: CompletionListener? = null

    @JvmField
    var cancelListener: CancelCallback? = null

    fun start(authKey: String, clientName: String, providerId: String) {
        val service = store.getCurrentService()
        if (service == null) {
            cancelListener?.onCancel()
            return
        }
        // Activation needs an exact key match. Any other key sets activated to false, even if it
        // was true before.
        service.activated = service.authKey == authKey
        EventBus.post(AccountEvent(service, service, service.isAuthorized()))
        completionListener?.onCompleted(service.activated, service)
    }
}
