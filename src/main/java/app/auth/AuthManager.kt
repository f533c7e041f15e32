/*
 * Creates an AuthFlow for a provider name on demand and keeps no state between calls.
 */
package app.auth

import android.content.Intent
import io.reactivex.Single
import signin.SignInProvider

/** Hands out the sign-in flow of each provider the sign-in pages link to. */
class AuthManager {

    /**
     * fromCallable defers the provider lookup until subscription, so each subscriber gets a new
     * AuthFlow, and an exception from SignInProvider.get becomes the Single's error.
     */
    fun getAuthFlow(provider: String): Single<AuthFlow> =
        Single.fromCallable { AuthFlow(provider, SignInProvider.get(provider)) }

    /**
     * Results of a provider's own sign-in activity. The providers here answer in place and start
     * no activity, so there is none to take.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
