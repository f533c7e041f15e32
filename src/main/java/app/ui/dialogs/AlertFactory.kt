/*
 * createAlert builds the dialog without showing it; OK has no listener, so tapping it only
 * dismisses.
 */
package app.ui.dialogs

import android.app.Activity
import android.app.AlertDialog

/** Builds the app's message alerts: a title, a message and an OK button. */
class AlertFactory {
    fun createAlert(activity: Activity?, title: String, message: String): AlertDialog =
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
