package app.ui

import android.app.AlertDialog
import android.content.Context
import app.services.reachability.ErrorEvent

/** Shows an error event as an alert: its positive action (Retry) and negative action (Cancel). */
fun showErrorEvent(context: Context, event: ErrorEvent): AlertDialog =
    AlertDialog.Builder(context)
        .setTitle(event.title)
        .setMessage(event.message)
        .setPositiveButton(event.positiveAction.name) { _, _ -> event.positiveAction.callback?.run() }
        .setNegativeButton(event.negativeAction.name) { _, _ -> event.negativeAction.callback?.run() }
        .show()
