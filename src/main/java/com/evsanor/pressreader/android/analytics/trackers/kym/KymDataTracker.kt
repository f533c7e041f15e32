/*
 * Turns each issue opening into one Kym payload tagged "open", carrying the issue's cid and date,
 * and sends it through the data service.
 */
package com.evsanor.pressreader.android.analytics.trackers.kym

import app.analytics.tracking.AnalyticsEvents
import app.services.reachability.issues.Issue
import com.evsanor.pressreader.android.app_oem.analytics.kym.KymAnalyticsDataService

/** Reports the app's issue events to Kym through its data service. */
class KymDataTracker(val tracker: KymTracker, val dataService: KymAnalyticsDataService) : AnalyticsEvents {

    override fun trackIssueOpened(issue: Issue) {
        // An issue without issueInfo sends nothing.
        val info = issue.issueInfo ?: return
        dataService.sendPayload(
            dataService.createPayload("open", com.evsanor.pressreader.android.core.model.Issue(info.cid, info.date))
        )
    }
}
