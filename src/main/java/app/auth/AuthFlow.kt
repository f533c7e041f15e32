/*
 * Authorizes a service through one SignInProvider and reports the outcome to an
 * AuthorizationCallback. A stored key is reused unless force is set. Otherwise the provider's
 * answer is written onto the service, an AccountEvent is posted, and only then is the callback
 * told.
 */
package app.auth

import android.app.Activity
import app.auth.web.AuthorizationCallback
import app.events.EventBus
import app.services.reachability.events.AccountEvent
import com.evsanor.pressreader.android.core.Service
import signin.SignInProvider

/**
 * Signs in to a service through one sign-in provider: the provider's token becomes the service's
 * auth key and its account the service's user, told to the app as an [AccountEvent].
 */
class AuthFlow(private val providerName: String, private val provider: SignInProvider) {

    fun getProviderName(): String = providerName

    /** Names this sign-in, for the callback that waits on it. */
    fun getRequestId(): String = "$providerName-${System.identityHashCode(this)}"

    /**
     * With [force] false an already authorized service keeps its key; otherwise the provider is
     * asked. [externalId] names an outside purchase to authorize for; the providers take none.
     */
    fun authorize(activity: Activity?, service: Service, force: Boolean, externalId: String?, callback: AuthorizationCallback) {
        val key = service.authKey
        // Reusing a stored key reports registered as false, and neither calls the provider nor
        // posts an event.
        if (!force && key != null) {
            callback.onAuthorized(key, false)
            return
        }
        provider.signIn(service.name, object : SignInProvider.Callback {
            override fun onSignedIn(token: String, userId: String, newAccount: Boolean) {
                // The token, user id and registered flag are set before the event is posted, so
                // listeners reacting to it read the new account.
                service.authKey = token
                service.userId = userId
                service.registered = true
                // the service's account changed: its listeners (catalog, hub, reachability...) go again
                EventBus.post(AccountEvent(service, service, true))
                callback.onAuthorized(token, newAccount)
            }

            // A refusal leaves the service's key and user untouched and posts no event; the
            // reason, possibly null, goes to onError as it is.
            override fun onRefused(reason: String?) {
                callback.onError(reason)
            }
        })
    }
}
