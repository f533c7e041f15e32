package app.home.feed;

import androidx.lifecycle.LiveData;

import app.catalog.model.Newspaper;
import app.home.publication.details.PublicationHelper;
import app.services.reachability.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.FavoriteStatus;
import com.evsanor.pressreader.android.publications.model.HubItem;

import java.util.Date;
import java.util.List;

/**
 * Feed screen contract: the current issue, items and section items as LiveData, paging through
 * loadMore and hasNextPage, and the setters setLoading and setRefreshing.
 */
public interface FeedViewModel {
    LiveData<Newspaper> getCurrentIssueLiveData();

    Date getPublishDate();

    o1.q.p<Resource<String>> getTitleLiveData();

    int getPageNumber();

    void loadMore();

    o1.q.p<Boolean> getRefreshFlag();

    void reset();

    LiveData<Boolean> getBookmarkLiveData();

    o1.q.p<Boolean> getLoadingFlag();

    LiveData<FavoriteStatus> getFavoriteStatusLiveData();

    boolean hasItems();

    LiveData<Resource<List<Newspaper>>> getItemsLiveData();

    boolean isPaused();

    String getCity();

    LiveData<Boolean> getOnlineLiveData();

    LiveData<List<HubItem.Newspaper>> getNewspapersLiveData();

    LiveData<Resource<List<Newspaper>>> getSectionItemsLiveData();

    o1.q.p<Service> getServiceFlag();

    String getCid();

    String getTitle();

    PublicationHelper getPresenter();

    void setLoading(boolean z);

    void setRefreshing(boolean z);

    LiveData<Boolean> getSubscribedLiveData();

    o1.q.p<String> getFilterState();

    boolean isAvailable();

    LiveData<List<HubItem.Newspaper>> getRecentLiveData();

    o1.q.p<Boolean> getFlagState();

    boolean hasNextPage();

    boolean isEnabled();

    boolean isReady();

    Service getService();

    /**
     * release and reset are separate operations from reload.
     */
    void release();

    void reload();
}
