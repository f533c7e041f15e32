/*
 * Event carrying the service after an account change, the one before it, and an authorized flag.
 */
package app.services.reachability.events

import com.evsanor.pressreader.android.core.Service

/** The account of a service changed: [service] is the service now, [previousService] the one before. */
class AccountEvent @JvmOverloads constructor(
    @JvmField val service: Service,
    @JvmField val previousService: Service? = null,
    authorized: Boolean = false
) {
    @JvmField
    val account = Account(authorized)

    class Account(@JvmField val authorized: Boolean)
}
