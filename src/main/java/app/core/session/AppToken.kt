/*
 * Reads the current service at each call. With no current service, or a null key, the token is an
 * empty string.
 */
package app.core.session

import app.services.reachability.ServiceStore

/**
 * The session token the app hands to its clients of each type: the current service's auth key,
 * empty while signed out.
 */
class AppToken(private val store: ServiceStore) {

    enum class Type {
        WEBVIEW
    }

    fun getToken(type: Type): String = store.getCurrentService()?.authKey ?: ""
}
