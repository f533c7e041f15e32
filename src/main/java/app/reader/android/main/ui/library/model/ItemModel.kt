/*
 * Base model of a publications list item, holding the title and issue date its view shows. Its
 * shared ISSUE_DATE_FORMAT is what MyLibraryController and Launcher use to turn issue dates into
 * strings and back.
 */
package app.reader.android.main.ui.library.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One item of a publications list: the title and issue date its view shows.
 */
open class ItemModel(val title: String?, val issueDate: Date?) {

    companion object {
        /** The form of an issue date in the arguments of the screens that open an issue. */
        @JvmField
        val ISSUE_DATE_FORMAT: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    }
}
