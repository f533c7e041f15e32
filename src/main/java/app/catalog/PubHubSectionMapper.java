/*
 * Turns an input list into a Single of newspapers sorted by the PubHub configuration. For a
 * non-empty list it finds the first configured Categories section and converts its sort into a
 * newspaper filter sort, falling back to Rate. It then builds a NewspaperFilter limited to the
 * mapper's service and the given list. Finally it loads the matching newspapers from the title
 * repository and sorts them with NewspaperFilterMapper.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration;
import com.evsanor.pressreader.android.publications.model.PubHubConfigurationKt;
import com.evsanor.pressreader.android.publications.model.Section;
import com.evsanor.pressreader.android.publications.model.Sort;
import com.evsanor.pressreader.android.publications.model.Type;

import app.data.model.repository.TitleRepository;
import kotlin.collections.EmptyList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PubHubSectionMapper<T, R> implements io.reactivex.functions.Function {
    public final CatalogEmptyMapper mapper;

    public PubHubSectionMapper(CatalogEmptyMapper catalogEmptyMapper) {
        this.mapper = catalogEmptyMapper;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        // Empty input goes straight to the empty Single at the end, so neither the configuration
        // nor the repository is touched.
        if (!list.isEmpty()) {
            NewspaperFilter.Mode mode = NewspaperFilter.Mode.All;
            // The sort order comes from the first configured categories section
            Iterator<Section> it = PubHubConfiguration.Companion.getPubHubConfiguration().getItems().iterator();
            Object next;
            Section candidate;
            // The loop leaves next holding the first Categories section, or null when no section
            // has that type; the singleton contains call is a plain equality test against
            // Type.Categories.
            do {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                candidate = (Section) next;
            } while (!Collections.singleton(Type.Categories).contains(candidate.getType()));
            Section section = (Section) next;
            Sort sort;
            NewspaperFilter.Sort sortType;
            // Any of three cases falls back to Rate: no Categories section, a section without a
            // sort, or a sort that converts to null.
            if (section == null || (sort = section.getSort()) == null
                    || (sortType = PubHubConfigurationKt.toNewspaperFilterSortType(sort)) == null) {
                sortType = NewspaperFilter.Sort.Rate;
            }
            // Limits the query to the one service the mapper was built with.
            List singletonList = Collections.singletonList(this.mapper.service);
            // The input list goes in as the filter's last argument, with empty text and the All
            // mode.
            NewspaperFilter newspaperFilter = new NewspaperFilter(mode, "", sortType, false, singletonList, false, null, list);
            // One filter object drives both the load and the following sort, so both use the same
            // sort type.
            return ((TitleRepository) this.mapper.loader.serviceLocator.getValue()).loadNewspapers(newspaperFilter).map(new NewspaperFilterMapper<>(newspaperFilter));
        }
        return io.reactivex.Single.just(EmptyList.INSTANCE);
    }
}
