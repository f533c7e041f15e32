/*
 * Writes a newspaper's title into a text view and sets its style on the default typeface, since a
 * null family is passed. Single-title mode outranks the toolbar flag, so a toolbar in that mode
 * stays normal weight.
 */
package app.channel

import android.graphics.Typeface
import android.widget.TextView
import app.catalog.model.Newspaper

/** Writes a title's name where a screen names the title it shows. */
class SubscriptionTitleStyler {
    companion object {
        /** In single-title mode the name is shown plain; in a toolbar it is shown bold. */
        fun applyTitle(singleTitle: Boolean, newspaper: Newspaper, textView: TextView, toolbar: Boolean) {
            textView.text = newspaper.title
            textView.setTypeface(null, if (toolbar && !singleTitle) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
