package com.evsanor.pressreader.android.analytics.trackers

import android.content.Context
import app.analytics.tracking.AnalyticsEvents
import app.services.reachability.ServiceStore
import app.services.reachability.hotzone.HotzoneController
import app.settings.AppConfig

/**
 * Reports the app's analytics events with the service, hotzone and build context Adobe Analytics
 * wants.
 */
class AdobeAnalyticsTracker(
    val context: Context,
    val appConfig: AppConfig,
    val hotzoneController: HotzoneController,
    val serviceStore: ServiceStore
) : AnalyticsEvents
