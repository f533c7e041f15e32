/*
 * Shows the three text sizes as a single-choice list with the stored size checked, and keeps the
 * pick in a private preferences file; textSize reads that file on every call, so callers see a new
 * pick at once.
 */
package app.reader.articles.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.freerange360.mpp.ThisIsLondon.R

/** Picks the size of the articles' text in the reader (from the next articles shown). */
class TextSizeDialog(private val context: Context) {

    fun show() {
        val labels = context.resources.getStringArray(R.array.text_sizes)
        // The labels array must line up with SIZES index for index, because the picked index goes
        // straight into SIZES. A stored size that is not in SIZES gives index -1, and no item is
        // checked.
        AlertDialog.Builder(context)
            .setSingleChoiceItems(labels, SIZES.indexOf(textSize(context))) { dialog, which ->
                context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(TEXT_SIZE, SIZES[which]).apply()
                dialog.dismiss()
            }
            .show()
    }

    companion object {
        private const val PREFERENCES = "reader"
        private const val TEXT_SIZE = "text_size"
        /**
         * Index 1, 16 sp, is the size used while nothing is stored yet.
         */
        private val SIZES = listOf(14, 16, 20)

        /** The text size picked, in sp. */
        fun textSize(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(TEXT_SIZE, SIZES[1])
    }
}
