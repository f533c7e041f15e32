/*
 * Turns an RxJava error into a Resource.Error and sets it on the search repository's searchResults
 * LiveData.
 */
package app.catalog;

import androidx.lifecycle.MutableLiveData;

import app.services.reachability.Resource;
import io.reactivex.functions.Consumer;

public final class SearchErrorConsumer<T> implements Consumer {
    public final SearchRepository repository;

    @Override
    public void accept(Object o) {
        Throwable error = (Throwable) o;
        MutableLiveData searchResults = repository.searchResults;
        String message = error.getMessage();
        // A null error message becomes an empty string, so the Error resource always carries text.
        Resource.Error resource = new Resource.Error<>(message == null ? "" : message, false, null, false, 12);
        // setValue is LiveData's main-thread setter, so this consumer has to be called on the main
        // thread.
        searchResults.setValue(resource);
    }

    public SearchErrorConsumer(SearchRepository repository) {
        this.repository = repository;
    }
}
