/*
 * Reads the size from Resources.getSystem(), the system-wide display metrics rather than those of
 * any one activity.
 */
package app.ui

import android.content.res.Resources
import android.util.Pair

object ViewUtils {
    /** The screen's width and height, in pixels. */
    @JvmStatic
    fun getScreenSize(): Pair<Int, Int> {
        val metrics = Resources.getSystem().displayMetrics
        return Pair(metrics.widthPixels, metrics.heightPixels)
    }
}
