/*
 * Declares what the hub screen's view model exposes: LiveData streams for hub content, RSS cids,
 * loading, empty state and one-off events, plus lifecycle hooks and refresh. Callers observe these
 * streams and call onResume, onPause and refresh as the screen appears, hides or is pulled to
 * refresh.
 */
package app.catalog.hub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import core.masthead.publication.PublicationHelper
import publications.hub.HubData
import app.services.reachability.BaseEvent
import app.services.reachability.Resource
import app.settings.AppConfig

interface HubContract {
    val events: LiveData<HubEvent>

    val isLatestIssuesEnabled: Boolean
    val isNoFeed: Boolean
    val loading: MutableLiveData<Boolean>
    val emptyStateLiveData: LiveData<Resource<Boolean>>
    val hasMultipleIssues: LiveData<Boolean>
    val rssData: LiveData<Resource<List<String>>>
    val currentPublication: PublicationHelper?
    val feedType: AppConfig.FeedType
    fun onResume()
    fun onPause()
    val newspapers: List<HubItem.Newspaper>
    fun refresh()
    fun createFilter(service: Service): NewspaperFilter
    val hubLiveData: LiveData<Resource<HubData>>


    /**
     * One-off signals sent through events: HubViewModel sends RefreshEvent when content is
     * reloaded and ResetEvent when the screen resumes.
     */
    sealed class HubEvent : BaseEvent() {
        class RefreshEvent : HubEvent()
        class ResetEvent : HubEvent()
    }
}
