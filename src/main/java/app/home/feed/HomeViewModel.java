package app.home.feed;

import android.os.Parcelable;

import androidx.lifecycle.LiveData;

import app.catalog.model.Category;
import app.home.search.tabs.SearchTab;
import app.services.config.SortOrder;
import app.services.reachability.Resource;
import app.services.search.api.PublicationsSearchApi;
import app.catalog.model.SearchSuggestion;

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.List;
import java.util.Map;

/**
 * State and actions the home screen works with. Loading, syncing, updating and result data come as
 * Resource-wrapped LiveData, so each carries its loading or error state along with its value.
 */
public interface HomeViewModel {

    void onResume();

    LiveData<Resource<Boolean>> getDownloadingLiveData();

    boolean publicationsFirst();

    SortOrder getSortOrder();

    int getPageCount();

    boolean isOffline();

    LiveData<Resource<List<Category>>> getSectionsLiveData();

    void onPause();

    LiveData<SearchTab> getSearchTabLiveData();

    LiveData<Boolean> isEmptyLiveData();

    LiveData<Resource<PublicationsSearchResult>> getPublicationsSearchLiveData();

    o1.q.p<Boolean> getNotificationFlag();

    void reloadFeed();

    void clearSelection();

    o1.q.p<HomeFeedSection> getHomeFeedSection();

    boolean isRefreshing();

    LiveData<Boolean> getOfflineLiveData();

    LiveData<Resource<List<Category>>> getCategoriesLiveData();

    String getCity();

    String getCountry();

    /**
     * getSearchQuery and setSearchQuery are the read and write sides of one search query.
     */
    o1.q.p<String> getSearchQuery();

    void setSearchQuery(String str);

    LiveData<Resource<ArticlesSearchResult>> getFilterLiveData();

    LiveData<Resource<Boolean>> getSyncingLiveData();

    o1.q.p<Boolean> getErrorFlag();

    LiveData<Resource<List<SearchSuggestion>>> getHubItemsLiveData();

    /**
     * getFilterState exposes the selected SearchTab, separately from getSearchTabLiveData.
     */
    o1.q.p<SearchTab> getFilterState();

    PublicationsSearchApi.SearchSorting getSelectedItem();

    void setSortOrder(SortOrder sortOrder);

    LiveData<Resource<Boolean>> getLoadingLiveData();

    List<String> getCategoryNames();

    void addFavorite(SearchSuggestion suggestion);

    void onBackPressed();

    LiveData<Resource<Boolean>> getUpdatingLiveData();

    void refreshCurrent();

    void setSelectedItem(PublicationsSearchApi.SearchSorting sorting);

    Map<String, Parcelable> getSavedState();
}
