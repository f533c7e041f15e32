package app.catalog;

import com.freerange360.mpp.ThisIsLondon.R;
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult;

import app.di.graph.ServiceLocator;
import app.services.reachability.Resource;

/**
 * Turns a failed search into an Error carrying the error_contacting_server text. The text is the
 * same whatever the Throwable is.
 */
public final class SearchErrorConsumer2<T> implements r1.c.d0.e {
    public final SearchRepository repository;
    public final Resource.Loading loading;

    public SearchErrorConsumer2(SearchRepository searchRepository, Resource.Loading loading) {
        this.repository = searchRepository;
        this.loading = loading;
    }

    @Override
    public void accept(Object obj) {
        Throwable it = (Throwable) obj;
        // The state is replaced only if it is still the loading instance this consumer was made
        // for. Otherwise a newer request's state would be overwritten.
        if (d1.v.c.j_2.a((Resource<ArticlesSearchResult>) this.repository.articleResults.d(), this.loading)) {
            o1.q.p<Resource<ArticlesSearchResult>> results = this.repository.articleResults;
            ServiceLocator locator = ServiceLocator.getInstance();
            d1.v.c.j_2.d(locator, "ServiceLocator.getInstance()");
            String string = locator.context.getString(R.string.error_contacting_server);
            d1.v.c.j_2.d(string, "ServiceLocator.getInstan\u2026.error_contacting_server)");
            results.l(new Resource.Error<>(string, true, null, false, 12));
        }
    }
}
