/*
 * Reads the current service anew on every access, so Kym follows service switches; it may be null.
 */
package com.evsanor.pressreader.android.analytics.trackers.kym

import app.services.reachability.ServiceStore
import com.evsanor.pressreader.android.core.Service

/** The service whose backend receives the Kym payloads: the current one. */
class KymServiceProvider(val serviceStore: ServiceStore) {
    val service: Service?
        get() = serviceStore.getCurrentService()
}
