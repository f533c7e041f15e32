/*
 * run reads two singletons only so that they get created; it relies on their getters to start the
 * work noted beside each call.
 */
package com.evsanor.pressreader.android.modules.startup.tasks

import app.di.graph.ServiceLocator
import app.services.reachability.AppVersionTracker

/** The work the app leaves for its start, run once from App.onCreate. */
object StartupTasks {
    @JvmStatic
    fun run() {
        // records the install time of a version started for the first time
        AppVersionTracker.getInstance()
        // starts following which services answer
        ServiceLocator.getInstance().serviceReachability
    }
}
