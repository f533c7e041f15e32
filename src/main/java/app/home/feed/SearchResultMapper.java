/*
 * A LiveData map function that turns the search view model's newspaper resource into a resource
 * holding a single TRUE flag. An empty resource, or loading with no data, becomes loading. Loading
 * with data counts as success, and errors pass their message through. A successful result with no
 * newspapers becomes an error naming the current country; any other subtype maps to success.
 */
package app.home.feed;

import androidx.arch.core.util.Function;

import com.freerange360.mpp.ThisIsLondon.R;
import app.services.reachability.Resource;

import java.util.Collection;

// Maps search results to a success flag, or to an error message when nothing was found.
public final class SearchResultMapper<I, O> implements Function<I, O> {
    public final SearchViewModel owner;

    public SearchResultMapper(SearchViewModel searchViewModel) {
        this.owner = searchViewModel;
    }

    @Override
    @SuppressWarnings("unchecked")
    public O apply(I obj) {
        Resource resource = (Resource) obj;
        Resource result;
        if (resource instanceof Resource.EmptyResource) {
            result = new Resource.Loading<>(null, false, 3);
        } else if (resource instanceof Resource.Loading) {
            // Only loading with no data yet stays loading; loading that already carries data is
            // reported as success.
            result = ((Resource.Loading) resource).data == null ? new Resource.Loading<>(null, false, 3)
                    : new Resource.Success<>(Boolean.TRUE, false, 2);
        } else if (resource instanceof Resource.Error) {
            result = new Resource.Error<>(((Resource.Error) resource).getMessage(), false, null, false, 12);
        } else if (resource instanceof Resource.Success) {
            Collection newspapers = (Collection) ((Resource.Success) resource).data;
            // A null data list counts the same as an empty one.
            if (newspapers == null || newspapers.isEmpty()) {
                String format = this.owner.getApplication().getString(R.string.error_searching);
                // The error_searching string is used as a format string with the current country
                // as its single argument.
                String message = String.format(format, this.owner.getCountry());
                result = new Resource.Error<>(message, false, null, false, 12);
            } else {
                result = new Resource.Success<>(Boolean.TRUE, false, 2);
            }
        } else {
            result = new Resource.Success<>(Boolean.TRUE, false, 2);
        }
        return (O) result;
    }
}
