/*
 * Maps a list of search hits to a PublicationsSearchResult that appends a new page to an existing
 * list. Hits are resolved to local newspapers by cid, unmatched hits are dropped, and newspapers
 * already present are skipped. The result holds the existing items followed by the new ones, under
 * the controller's filter at mapping time.
 */
package app.catalog;

import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;
import app.data.model.repository.TitleRepository;
import app.services.reachability.search.results.SearchPublication;
import app.util.ServiceLocatorHelper;
import kotlin.collections.EmptyList;

import java.util.ArrayList;
import java.util.List;

public final class PublicationsMapper<T, R> implements io.reactivex.functions.Function {
    public final PublicationSearchController controller;
    /**
     * Items already listed; they stay first and keep their order.
     */
    public final List existing;

    public PublicationsMapper(PublicationSearchController publicationSearchController, List list) {
        this.controller = publicationSearchController;
        this.existing = list;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        ArrayList found = ServiceLocatorHelper.requireArrayList(list, "publications");
        for (SearchPublication publication : (List<SearchPublication>) list) {
            // One lookup per hit; a null match is left out.
            Newspaper newspaper = ((TitleRepository) this.controller.serviceLocator.getValue()).findByCid(publication.cid);
            if (newspaper != null) {
                found.add(newspaper);
            }
        }
        // Only publications that are not listed yet get appended
        ArrayList arrayList = new ArrayList();
        for (Object item : found) {
            // contains compares with equals over the whole existing list for each item. Only the
            // existing list is checked, so a newspaper appearing twice in the new page is added
            // twice.
            if (!this.existing.contains(item)) {
                arrayList.add(item);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        arrayList2.addAll(this.existing);
        // With existing [A, B] and found [B, C], the result is [A, B, C].
        arrayList2.addAll(arrayList);
        // The filter is read from the controller when the mapping runs.
        return new PublicationsSearchResult(this.controller.filter, new Resource.Success(arrayList2, false, 2), EmptyList.INSTANCE, EmptyList.INSTANCE, EmptyList.INSTANCE, null, null);
    }
}
