/*
 * Reads both versions once, at construction, and uses an empty string when the system reports
 * none.
 */
package com.evsanor.pressreader.android.core.configuration

import android.content.Context
import android.os.Build

/** The app's and the system's versions, as the analytics payloads report them. */
class GeneralInfo(context: Context) {
    val appVersion: String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    val osVersion: String = Build.VERSION.RELEASE ?: ""
}
