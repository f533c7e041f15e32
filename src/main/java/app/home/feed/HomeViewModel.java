/*
 * Adds home and search state on top of SearchResults. Only the defaults at the end carry code.
 * Each default forwards to exactly one abstract member and keeps no state, so an implementation
 * supplies only the abstract methods, and changing one of those changes its paired default as
 * well.
 */
package app.home.feed;

import android.os.Parcelable;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.api.SearchSortOrder;
import app.publications.search.PublicationsSearchApi;
import app.search.pager.SearchPagerAdapter.SearchTab;
import app.services.reachability.Resource;
import app.services.search.interests.Interest;
import app.catalog.model.SearchSuggestion;

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.List;
import java.util.Map;

/**
 * State and actions the home screen works with. Loading, syncing, updating and result data come as
 * Resource-wrapped LiveData, so each carries its loading or error state along with its value.
 * The search screen's views read some of these by other names: the defaults at the end.
 */
public interface HomeViewModel extends SearchResults {

    void onResume();

    LiveData<Resource<Boolean>> getDownloadingLiveData();

    SearchSortOrder getSortOrder();

    int getPageCount();

    LiveData<Resource<List<SearchSuggestion>>> getSectionsLiveData();

    void onPause();

    LiveData<SearchTab> getSubmittedTab();

    LiveData<Resource<Boolean>> getEmptyLiveData();

    void reloadFeed();

    LiveData<Resource<PublicationsSearchResult>> getPublicationsSearchLiveData();

    MutableLiveData<HomeFeedSection> getHomeFeedSection();

    boolean isInterestSearchEnabled();

    boolean isRefreshing();

    String getCity();

    String getCountry();

    /**
     * getCountry and setSearchQuery are the read and write sides of one search query.
     */
    void setSearchQuery(String str);

    LiveData<Resource<Boolean>> getErrorLiveData();

    LiveData<Resource<Boolean>> getSyncingLiveData();

    MutableLiveData<Boolean> getInputFocused();

    LiveData<Resource<List<SearchSuggestion>>> getSearchResultsLiveData();

    LiveData<Resource<List<SearchSuggestion>>> getHubItemsLiveData();

    /**
     * getSelectedTab exposes the selected SearchTab, separately from getSubmittedTab.
     */
    MutableLiveData<SearchTab> getSelectedTab();

    PublicationsSearchApi.SearchSorting getPublicationsSortOrder();

    void setSortOrder(SearchSortOrder sortOrder);

    LiveData<Resource<Boolean>> getLoadingLiveData();

    List<String> getCategoryNames();

    void addFavorite(Interest interest);

    MutableLiveData<Boolean> getQueryEntered();

    MutableLiveData<String> getErrorMessage();

    void setPublicationsSortOrder(PublicationsSearchApi.SearchSorting sorting);

    Map<String, Parcelable> getSavedState();

    boolean isHistoryEnabled();

    void clearSearchHistory();

    boolean isArticlesTabSelected();

    LiveData<Boolean> getResultsVisible();

    LiveData<Boolean> getSearchInProgress();

    LiveData<Resource<List<Interest>>> getInterests();

    void loadMoreArticles();

    void loadMorePublications();

    void loadMoreInterests();

    /**
     * Returns whatever getSelectedTab returns, so a tab set through getFilterState is the one
     * getSelectedTab exposes.
     */
    default MutableLiveData<SearchTab> getFilterState() { return getSelectedTab(); }

    /**
     * Here the next-page answer is only whether the articles tab is selected; no page counts are
     * consulted.
     */
    default boolean getHasNextPage() { return isArticlesTabSelected(); }

    /**
     * Forwards to getArticlesSearchResult, which is inherited from SearchResults.
     */
    default LiveData<Resource<ArticlesSearchResult>> getArticlesLiveData() { return getArticlesSearchResult(); }

    /**
     * Editions visibility reads the same LiveData as getResultsVisible.
     */
    default LiveData<Boolean> isEditionsVisible() { return getResultsVisible(); }

    /**
     * Hands out the holder getInputFocused returns, so a value written under either name goes to
     * that one holder.
     */
    default MutableLiveData<Boolean> getErrorFlag() { return getInputFocused(); }

    /**
     * Hands out the holder getErrorMessage returns, so the query text and the error message go
     * through the same LiveData.
     */
    default MutableLiveData<String> getSearchQuery() { return getErrorMessage(); }

    /**
     * Same LiveData as getInterests; merge and error consumers write this value.
     */
    default LiveData<Resource<List<Interest>>> getInterestsLiveData() { return getInterests(); }

    /**
     * Loading state for search is getSearchInProgress under another name.
     */
    default LiveData<Boolean> getLoadingStateLiveData() { return getSearchInProgress(); }

    /**
     * Scroll states are the saved-state map, so a Parcelable stored under either name lands in the
     * map getSavedState gives.
     */
    default Map<String, Parcelable> getScrollStates() { return getSavedState(); }

    /**
     * The getter and setter pair forward to getSortOrder and setSortOrder, so the articles sort
     * and the general sort order are one value.
     */
    default SearchSortOrder getArticlesSorting() { return getSortOrder(); }

    default void setArticlesSorting(SearchSortOrder sorting) { setSortOrder(sorting); }

    default List<String> getSearchTokens() { return getCategoryNames(); }

    /**
     * The publications query is read through getCountry.
     */
    default String getPublicationsQuery() { return getCountry(); }

    /**
     * Interests show exactly when interest search is enabled.
     */
    default boolean shouldShowInterests() { return isInterestSearchEnabled(); }

    /**
     * Selecting an interest is carried out by addFavorite, with no other step.
     */
    default void selectInterest(Interest interest) { addFavorite(interest); }
}
