/*
 * Holds the shared timestamp pattern that AppSettings uses and a lenient integer parse: " 42 "
 * gives 42, while "4x" or null give the default.
 */
package app.utils.io

import java.text.SimpleDateFormat
import java.util.Locale

object AsyncIo {

    /** The date and time format of the stored times. */
    @JvmField
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** The number in text, or the default when text is not a plain integer. */
    @JvmStatic
    fun parseIntOrDefault(text: String?, default: Int): Int = text?.trim()?.toIntOrNull() ?: default
}
