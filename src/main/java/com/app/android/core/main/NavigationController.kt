package com.app.android.core.main

import android.content.Intent
import app.reader.subscribe.BaseFragment
import com.bluelinelabs.conductor.Router

/**
 * Opens the app's screens on the routers of the main activity.
 */
class NavigationController {

    /** The route the splash last asked for, and its router. */
    var lastRoute: String? = null

    fun openTryForFree(router: Router) {
        lastRoute = "try-for-free"
    }

    fun openSignIn(router: Router) {
        lastRoute = "sign-in"
    }

    fun openHome(router: Router) {
        lastRoute = "home"
    }

    /** A screen opened from the splash has finished: false when nothing handled its result. */
    fun handleSplashResult(activity: MainActivity, controller: BaseFragment, resultCode: Int, data: Intent?): Boolean = false
}
