/*
 * Holds the AnalyticsDao through which offline analytics payloads are reached.
 */
package com.evsanor.pressreader.android.core.analytics.offline

class AnalyticsRepository(val dao: AnalyticsDao)
