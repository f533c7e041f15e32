/*
 * Holds the context and params; instance is a settable static slot that stays null until something
 * assigns it.
 */
package com.evsanor.pressreader.android.flurry.manager

import android.content.Context
import com.evsanor.pressreader.android.flurry.FlurryParams

/** The app-wide Flurry session manager, created once at start. */
class FlurryManager(val context: Context, val params: FlurryParams) {
    companion object {
        @JvmStatic
        var instance: FlurryManager? = null
    }
}
