/*
 * Contract for a search model: a query setter, the active filter, a display title and hint, and
 * search results as live data of resources.
 */
package app.home.feed;

import androidx.lifecycle.LiveData;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import app.services.reachability.Resource;

public interface SearchState {
    int initialValue = 0;

    NewspaperFilter getFilter();

    String getHint();

    LiveData<Resource<SearchResultState>> getResults();

    String getTitle();

    void setQuery(String str);
}
