package app.helpers.device

import android.os.Environment

/** Device checks of the purchase screens and the post editor. */
object FilterFactory {

    /** Screens over others are shown as floating dialogs: on tablets. */
    @JvmStatic
    fun isDialogMode(): Boolean = app.common.util.FilterFactory.isTablet()

    /** Images can be picked from the device's storage: it is mounted. */
    @JvmStatic
    fun canPickImage(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
