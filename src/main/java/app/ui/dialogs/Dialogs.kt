package app.ui.dialogs

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface

/** Builds the app's common dialogs. */
class Dialogs {
    /** A progress dialog, shown at once. */
    fun createProgress(context: Context, title: String, message: String, indeterminate: Boolean,
                       cancelable: Boolean, onCancel: DialogInterface.OnCancelListener?): Dialog =
        ProgressDialog.show(context, title, message, indeterminate, cancelable, onCancel)
}
