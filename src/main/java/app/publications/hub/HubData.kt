package app.publications.hub

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

/**
 * What the publications hub shows: its title, the titles of the filter, and their latest issues,
 * either as one list or per cid.
 */
class HubData @JvmOverloads constructor(
    @JvmField var isSingleTitle: Boolean = false,
    @JvmField var title: String? = null,
    @JvmField var newspapers: List<HubItem.Newspaper> = emptyList(),
    @JvmField var filter: NewspaperFilter = NewspaperFilter(),
    @JvmField var latestIssues: MutableList<HubItem.Newspaper> = ArrayList(),
    @JvmField var latestIssuesByCid: MutableMap<String, List<HubItem.Newspaper>> = HashMap()
)
