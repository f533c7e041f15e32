package com.evsanor.pressreader.android.flurry

/** Flurry session settings. */
class FlurryParams(val continueSessionMillis: Long = 10_000L)
