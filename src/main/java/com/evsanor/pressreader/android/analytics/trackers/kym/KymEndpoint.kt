package com.evsanor.pressreader.android.analytics.trackers.kym

/** The address the Kym analytics payloads are sent to. */
class KymEndpoint(val url: String)
