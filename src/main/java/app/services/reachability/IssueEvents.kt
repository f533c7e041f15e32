package app.services.reachability

import com.evsanor.pressreader.android.core.Service

/** Events about issues. */
object IssueEvents {
    /** The issue of [cid] on the service is to be opened ([download]: fetched first if needed). */
    class IssueOpenEvent(val service: Service, val cid: String?, val download: Boolean)
}
