/*
 * Error handler for an article search: on failure it sets the repository's article results to an
 * Error with the server-contact message, unless a newer request has already replaced the loading
 * state it was built for.
 */
package app.catalog;

import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;

import app.di.graph.ServiceLocator;
import app.services.reachability.Resource;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * Turns a failed article search into an error state.
 */
public final class ArticleSearchErrorConsumer<T> implements Consumer {
    public final SearchRepository searchRepository;
    public final Resource.Loading loading;

    public ArticleSearchErrorConsumer(SearchRepository searchRepository, Resource.Loading loading) {
        this.searchRepository = searchRepository;
        this.loading = loading;
    }

    /**
     * The throwable is ignored. This acts only while articleResults.getValue() still equals the loading
     * value this consumer was built with. A newer search creates its own loading value, so a
     * failure from an older search writes nothing.
     */
    @Override
    public final void accept(Object obj) {
        // Objects.equals is null-safe and compares with equals, so a null current value never
        // matches the loading value.
        if (Objects.equals(this.searchRepository.articleResults.getValue(), this.loading)) {
            MutableLiveData<Resource<ArticlesSearchResult>> articleResults = this.searchRepository.articleResults;
            ServiceLocator instance = ServiceLocator.getInstance();
            // The message comes from the app context held by ServiceLocator and is the same for
            // every failure.
            String string = instance.getContext().getString(R.string.error_contacting_server);
            // LiveData.setValue must run on the main thread, so this consumer has to be invoked
            // there.
            articleResults.setValue(new Resource.Error<>(string, true, null, false, 12));
        }
    }
}
