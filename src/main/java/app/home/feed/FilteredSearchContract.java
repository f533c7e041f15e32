/*
 * Declares what the filtered search screen reads from its model and asks of it: the filter and
 * hint, the results as a Resource, loading, reset, retry and filter changes, on top of
 * HubFilterContract.
 */
package app.home.feed;

import androidx.lifecycle.LiveData;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import app.services.reachability.Resource;

public interface FilteredSearchContract extends HubFilterContract {
    public static final int defaultValue = 0;

    NewspaperFilter getFilter();

    String getHint();

    LiveData<Resource<SearchResultState>> getResults();

    String getTitle();

    boolean isLoading();

    void reset();

    void retry();

    void setFilter(NewspaperFilter newspaperFilter);
}
