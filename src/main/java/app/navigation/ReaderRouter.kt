/*
 * Remembers the newspaper last passed to openNewspaper, in a nullable property that stays null
 * until the first call.
 */
package app.navigation

import android.app.Activity
import app.catalog.model.Newspaper

/** Which title the reader opens: the reader screen shows its name and masthead. */
class ReaderRouter {
    var newspaper: Newspaper? = null

    fun openNewspaper(activity: Activity, newspaper: Newspaper) {
        this.newspaper = newspaper
    }
}
