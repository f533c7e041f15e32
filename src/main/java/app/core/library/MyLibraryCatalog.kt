/*
 * Each read of issues rebuilds the list from the issue cache. It keeps only ready entries and
 * copies their cid and date into new Issue objects.
 */
package app.core.library

import app.di.graph.ServiceLocator
import com.evsanor.pressreader.android.core.model.Issue

/** The issues held in My Library: those the app has downloaded, once nothing is pending for them. */
class MyLibraryCatalog {
    val issues: List<Issue>
        get() = ServiceLocator.getInstance().issueDownloader.issueCache.getIssues().filter { it.isReady }
            .map { Issue(it.issueInfo.cid, it.issueInfo.date) }
}
