/*
 * The contract the feed screen reads. It exposes the current issue, title, items, section items,
 * recent and hub newspapers, favorite, bookmark, subscription and online state as LiveData, and
 * paging, service and identity values as plain getters. Resource-wrapped values carry loading or
 * error state next to their data. The loading, refresh, service, filter and flag holders are
 * returned as MutableLiveData, so callers can write them directly as well as calling setLoading
 * and setRefreshing. loadMore, reload, reset and release are the actions an implementation must
 * supply.
 */
package app.home.feed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.catalog.model.Newspaper;
import core.masthead.publication.PublicationHelper;
import app.services.reachability.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.FavoriteStatus;
import com.evsanor.pressreader.android.publications.model.HubItem;

import java.util.Date;
import java.util.List;

public interface FeedViewModel {
    LiveData<Newspaper> getCurrentIssueLiveData();

    Date getPublishDate();

    MutableLiveData<Resource<String>> getTitleLiveData();

    int getPageNumber();

    void loadMore();

    MutableLiveData<Boolean> getRefreshFlag();

    void reset();

    LiveData<Boolean> getBookmarkLiveData();

    MutableLiveData<Boolean> getLoadingFlag();

    LiveData<FavoriteStatus> getFavoriteStatusLiveData();

    boolean hasItems();

    LiveData<Resource<List<Newspaper>>> getItemsLiveData();

    boolean isPaused();

    String getCity();

    LiveData<Boolean> getOnlineLiveData();

    LiveData<List<HubItem.Newspaper>> getNewspapersLiveData();

    LiveData<Resource<List<Newspaper>>> getSectionItemsLiveData();

    MutableLiveData<Service> getServiceFlag();

    String getCid();

    String getTitle();

    PublicationHelper getPresenter();

    void setLoading(boolean z);

    void setRefreshing(boolean z);

    LiveData<Boolean> getSubscribedLiveData();

    MutableLiveData<String> getFilterState();

    boolean isAvailable();

    LiveData<List<HubItem.Newspaper>> getRecentLiveData();

    MutableLiveData<Boolean> getFlagState();

    boolean hasNextPage();

    boolean isEnabled();

    boolean isReady();

    Service getService();

    void release();

    void reload();
}
