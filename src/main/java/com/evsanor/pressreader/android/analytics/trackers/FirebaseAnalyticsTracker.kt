package com.evsanor.pressreader.android.analytics.trackers

import app.analytics.tracking.AnalyticsEvents
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Reports the app's analytics events to Firebase Analytics.
 */
class FirebaseAnalyticsTracker(val firebaseAnalytics: FirebaseAnalytics) : AnalyticsEvents
