/*
 * Wraps each emitted list in Resource.Success and sets it on the repository's searchResults
 * LiveData, the one exposed as getTopics. setValue is LiveData's main-thread setter, so this
 * consumer has to run on the main thread.
 */
package app.catalog;

import androidx.lifecycle.MutableLiveData;

import app.services.reachability.Resource;
import app.core.api.SearchItem;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class SearchResultsConsumer<T> implements Consumer {
    public final SearchRepository repository;

    @Override
    public void accept(Object o) {
        List response = (List) o;
        MutableLiveData<Resource<List<SearchItem>>> searchResults = repository.searchResults;
        searchResults.setValue(new Resource.Success<>(response, false, 2));
    }

    public SearchResultsConsumer(SearchRepository repository) {
        this.repository = repository;
    }
}
