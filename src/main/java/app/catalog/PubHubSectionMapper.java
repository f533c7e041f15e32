package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration;
import com.evsanor.pressreader.android.publications.model.PubHubConfigurationKt;
import com.evsanor.pressreader.android.publications.model.Section;
import com.evsanor.pressreader.android.publications.model.Sort;
import com.evsanor.pressreader.android.publications.model.Type;

import app.services.reachability.catalog.repository.TitleRepository;
import kotlin.collections.EmptyList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a catalog query for the given titles, sorted as the PubHub configuration says.
 */
public final class PubHubSectionMapper<T, R> implements r1.c.d0.h {
    public final CatalogEmptyMapper mapper;

    public PubHubSectionMapper(CatalogEmptyMapper catalogEmptyMapper) {
        this.mapper = catalogEmptyMapper;
    }

    @Override // r1.c.d0.h
    public final Object apply(Object obj) {
        List list = (List) obj;
        // An empty list returns an empty list at once, without any catalog query.
        if (!list.isEmpty()) {
            NewspaperFilter.Mode mode = NewspaperFilter.Mode.All;
            // The sort order comes from the first configured categories section
            Iterator<Section> it = PubHubConfiguration.Companion.getPubHubConfiguration().getItems().iterator();
            Object next;
            Section candidate;
            // The loop stops at the first section whose type is in the collection built from
            // Type.Categories, or ends with null when no section matches.
            do {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                candidate = (Section) next;
            } while (!r1.c.g0.a.h2(Type.Categories).contains(candidate.getType()));
            Section section = (Section) next;
            Sort sort;
            NewspaperFilter.SortType sortType;
            // Rate is used when there is no such section, when it has no sort, or when its sort
            // has no filter equivalent.
            if (section == null || (sort = section.getSort()) == null
                    || (sortType = PubHubConfigurationKt.toNewspaperFilterSortType(sort)) == null) {
                sortType = NewspaperFilter.SortType.Rate;
            }
            // Only this mapper's service is searched.
            List singletonList = Collections.singletonList(this.mapper.service);
            NewspaperFilter newspaperFilter = new NewspaperFilter(mode, "", sortType, null, 0, null, null, null, null, null, null, false,
                    null, null, null, false, false, false, 0, 0, false, null, false, false, null, list, null, singletonList,
                    null, null, null, 1979711480);
            // The same filter goes to NewspaperFilterMapper, so its sortType is applied again to
            // the result.
            return ((TitleRepository) this.mapper.loader.serviceLocator.getValue()).findCatalog(newspaperFilter).p(new NewspaperFilterMapper<>(newspaperFilter));
        }
        return new r1.c.e0.e.f.p<>(EmptyList.INSTANCE);
    }
}
