package com.evsanor.pressreader.android.modules.startup.tasks

/** The work the app leaves for its start, run once from App.onCreate. */
object StartupTasks {
    @JvmStatic
    fun run() {
    }
}
