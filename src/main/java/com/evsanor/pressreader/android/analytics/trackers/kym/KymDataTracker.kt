package com.evsanor.pressreader.android.analytics.trackers.kym

import app.analytics.tracking.AnalyticsEvents
import com.evsanor.pressreader.android.app_oem.analytics.kym.KymAnalyticsDataService

/** Reports the app's issue events to Kym through its data service. */
class KymDataTracker(val tracker: KymTracker, val dataService: KymAnalyticsDataService) : AnalyticsEvents
