/*
 * The contract for a filtered publication search. It carries the filter, its name and id, and the
 * included and excluded ids. Results arrive as Resource-wrapped SearchResultState LiveData, one
 * for the main result and a list with one per filter.
 */
package app.home.feed;

import androidx.lifecycle.LiveData;

import app.services.reachability.Resource;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.List;

public interface HomeRouter extends Navigator {

    public static final int begin = 0;

    void dismiss();

    String getName();

    String getId();

    NewspaperFilter getFilter();

    LiveData<Resource<SearchResultState>> getResultLiveData();

    void setFilterName(String str);

    List<LiveData<Resource<SearchResultState>>> getFilterLiveDataList();

    boolean isSelected();

    List<String> getExcludedIds();

    List<String> getIncludedIds();
}
