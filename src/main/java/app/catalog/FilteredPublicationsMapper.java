/*
 * Maps a list of search hits to a PublicationsSearchResult for the filter given at construction.
 * Each hit's cid is looked up in the title repository taken from the controller's service locator.
 * Hits with no local title are dropped, and the rest are wrapped as a success resource. The other
 * list fields of the result are empty.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;
import app.data.model.repository.TitleRepository;
import app.services.reachability.search.results.SearchPublication;
import app.util.ServiceLocatorHelper;
import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.List;

public final class FilteredPublicationsMapper<T, R> implements io.reactivex.functions.Function {
    public final PublicationSearchController controller;
    public final NewspaperFilter filter;

    public FilteredPublicationsMapper(PublicationSearchController publicationSearchController, NewspaperFilter newspaperFilter) {
        this.controller = publicationSearchController;
        this.filter = newspaperFilter;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        ArrayList found = ServiceLocatorHelper.requireArrayList(list, "publications");
        for (SearchPublication publication : (List<SearchPublication>) list) {
            // The repository is fetched from the locator for every hit. A null match is skipped,
            // so three hits with one unknown cid give two newspapers.
            Newspaper newspaper = ((TitleRepository) this.controller.serviceLocator.getValue()).findByCid(publication.cid);
            if (newspaper != null) {
                found.add(newspaper);
            }
        }
        // Holds only the titles from this list, with no earlier results merged in, and uses the
        // constructor's filter rather than whatever the controller holds when the mapping runs.
        return new PublicationsSearchResult(this.filter, new Resource.Success(found, false, 2), EmptyList.INSTANCE, EmptyList.INSTANCE, EmptyList.INSTANCE, null, null);
    }
}
