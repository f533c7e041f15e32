/*
 * Sets the size and weight of native-flow text views, with sizes in scale-independent pixels so
 * the user's font-size setting still scales them.
 */
package app.mobile.client.reader.reading.nativeflow.widgets

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

/** The text styles of native-flow items: primary for names and headings, secondary for details. */
object TextStyles {
    fun applyPrimary(view: TextView) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        // A null typeface keeps the default family and applies only the given style.
        view.setTypeface(null, Typeface.BOLD)
    }

    fun applySecondary(view: TextView) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        view.setTypeface(null, Typeface.NORMAL)
    }
}
