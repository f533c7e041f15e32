package com.app.android.core.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.ixnotor.ui.IxnoTorController
import app.reader.subscribe.BaseFragment
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction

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

    /**
     * Opens the screen an app link (newsstand://open/<screen>?<args>) names, with its args; false
     * when the link names no screen.
     */
    fun handleLink(router: Router, uri: Uri): Boolean {
        val args = Bundle()
        when (uri.pathSegments.firstOrNull()) {
            "auto-delivery" -> {
                args.putLong("service_id", uri.getQueryParameter("service_id")?.toLongOrNull() ?: 0L)
                router.pushController(RouterTransaction.with(IxnoTorController(args)))
            }
            else -> return false
        }
        return true
    }

    /** A screen opened from the splash has finished: false when nothing handled its result. */
    fun handleSplashResult(activity: MainActivity, controller: BaseFragment, resultCode: Int, data: Intent?): Boolean = false
}
