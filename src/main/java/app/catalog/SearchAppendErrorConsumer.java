/*
 * Error handler for a search: it writes an Error with the server-contact message into the
 * repository's article results, but only while they still hold the loading state given at
 * construction.
 */
package app.catalog;

import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;

import app.di.graph.ServiceLocator;
import app.services.reachability.Resource;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.functions.Consumer;

/**
 * Turns a failed search into an Error carrying the error_contacting_server text. The text is the
 * same whatever the Throwable is.
 */
public final class SearchAppendErrorConsumer<T> implements Consumer {
    public final SearchRepository repository;
    public final Resource.Loading loading;

    public SearchAppendErrorConsumer(SearchRepository searchRepository, Resource.Loading loading) {
        this.repository = searchRepository;
        this.loading = loading;
    }

    @Override
    public void accept(Object obj) {
        // The argument is cast before the check, so anything other than a Throwable throws
        // ClassCastException even when no state would be written.
        Throwable it = (Throwable) obj;
        // The state is replaced only if it is still the loading instance this consumer was made
        // for. Otherwise a newer request's state would be overwritten.
        if (kotlin.jvm.internal.Intrinsics.areEqual(this.repository.articleResults.getValue(), this.loading)) {
            MutableLiveData<Resource<ArticlesSearchResult>> results = this.repository.articleResults;
            ServiceLocator locator = ServiceLocator.getInstance();
            // These checks throw NullPointerException, naming the expression, if the locator or
            // the string is null, so a null message is never stored.
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(locator, "ServiceLocator.getInstance()");
            String string = locator.getContext().getString(R.string.error_contacting_server);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "ServiceLocator.getInstan\u2026.error_contacting_server)");
            // Must run on the main thread. Once the Error replaces the loading state, a second
            // failure reaching this consumer no longer matches and writes nothing.
            results.setValue(new Resource.Error<>(string, true, null, false, 12));
        }
    }
}
