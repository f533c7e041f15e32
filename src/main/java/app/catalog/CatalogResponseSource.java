/*
 * Turns a Boolean flag into the newspaper source for one filter. True emits the stored
 * empty-response list unchanged. False loads newspapers for the filter through the title
 * repository held by CatalogCache, then sorts each emitted list with NewspaperSorter.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.data.model.repository.TitleRepository;

import java.util.List;

public final class CatalogResponseSource<T, R> implements io.reactivex.functions.Function {
    public final CatalogCache provider;
    public final List emptyResponse;
    public final NewspaperFilter filter;

    public CatalogResponseSource(CatalogCache catalogCache, List list, NewspaperFilter newspaperFilter) {
        this.provider = catalogCache;
        this.emptyResponse = list;
        this.filter = newspaperFilter;
    }

    @Override
    public Object apply(Object o) {
        Boolean bool = (Boolean) o;
        return bool.booleanValue() ? io.reactivex.Single.just(this.emptyResponse) : ((TitleRepository) this.provider.serviceLocator.getValue()).loadNewspapers(this.filter).map(new NewspaperSorter<>(this));
    }
}
