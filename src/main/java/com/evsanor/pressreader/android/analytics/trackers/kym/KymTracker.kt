/*
 * Builds the Kym endpoint on demand from the current service's base URL.
 */
package com.evsanor.pressreader.android.analytics.trackers.kym

import android.content.Context
import app.settings.AppConfig
import io.reactivex.Single

/**
 * Kym analytics configuration: the endpoint is the `kym/analytics` address of the current
 * service's backend.
 */
class KymTracker(val context: Context, val serviceProvider: KymServiceProvider, val appConfig: AppConfig) {

    fun loadEndpoint(): Single<KymEndpoint> = Single.fromCallable {
        // Runs at subscription; with no current service the !! throws, and the Single reports that
        // as an error.
        KymEndpoint(serviceProvider.service!!.baseUrl + "kym/analytics")
    }
}
