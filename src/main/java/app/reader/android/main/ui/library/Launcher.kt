/*
 * Turns a held issue into the reader's arguments, then opens the reader with them. buildArgs joins
 * the cid and the date string with a hyphen to name the issue, so cid "c7" gives "c7-" followed by
 * the date string, and it adds the title to what NavigationHelper builds.
 */
package app.reader.android.main.ui.library

import android.os.Bundle
import app.di.graph.ServiceLocator
import app.reader.android.main.ui.library.model.ItemModel
import app.navigation.NavigationHelper
import com.bluelinelabs.conductor.Router

/**
 * Opens an issue the app holds in the reader.
 */
class Launcher {

    /** The reader's args for the issue of [cid] on [issueDate] (ItemModel.ISSUE_DATE_FORMAT). */
    fun buildArgs(title: String?, cid: String?, issueDate: String, serviceName: String?, preview: Boolean): Bundle {
        val service = ServiceLocator.getInstance().serviceManager.getService(serviceName)
        // issueDate must be in ISSUE_DATE_FORMAT, or parse throws ParseException; when getService
        // gives null, the base URL passed is null.
        return NavigationHelper().buildIssueArgs("$cid-$issueDate", ItemModel.ISSUE_DATE_FORMAT.parse(issueDate), cid, service?.baseUrl, preview)
            .apply { putString("title", title) }
    }

    /** [requestCode] -1: no result is asked for. */
    fun open(router: Router, args: Bundle, requestCode: Int) {
        ServiceLocator.getInstance().navigationController.openReader(router, args)
    }
}
