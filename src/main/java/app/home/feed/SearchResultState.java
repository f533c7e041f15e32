/*
 * An immutable snapshot of a newspaper search: the filter used, the resulting hub items, the
 * countries, categories and languages on offer, and optional regions and custom categories. It has
 * value semantics over all seven fields through equals, hashCode and toString. The shorter
 * constructors delegate to the primary one.
 */
package app.home.feed;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.HubItemView;
import com.evsanor.pressreader.android.publications.model.RegionsInfo;
import app.catalog.model.Category;
import com.reader.client.android.core.catalog.Country;
import com.reader.client.android.core.catalog.Language;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchResultState {
    public final NewspaperFilter filter;
    public final List<HubItemView<?>> newspapers;
    public final List<Country> countries;
    public final List<Category> categories;
    public final List<Language> languages;
    public final RegionsInfo regions;
    public final List<Category> customCategories;

    /**
     * The filter and the four lists are checked in parameter order, so the first reported null is
     * the earliest bad argument. Regions and custom categories may be null. Wildcard lists are
     * kept by unchecked cast, so the state holds the caller's own list objects.
     */
    public SearchResultState(NewspaperFilter newspaperFilter, List<? extends HubItemView<?>> list, List<? extends Country> list2, List<Category> list3, List<? extends Language> list4, RegionsInfo regionsInfo, List<Category> list5) {
        Intrinsics.checkNotNullParameter(newspaperFilter, "filter");
        Intrinsics.checkNotNullParameter(list, "newspapers");
        Intrinsics.checkNotNullParameter(list2, "countries");
        Intrinsics.checkNotNullParameter(list3, "categories");
        Intrinsics.checkNotNullParameter(list4, "languages");
        this.filter = newspaperFilter;
        this.newspapers = (List<HubItemView<?>>) (List) list;
        this.countries = (List<Country>) list2;
        this.categories = list3;
        this.languages = (List<Language>) list4;
        this.regions = regionsInfo;
        this.customCategories = list5;
    }

    /** A state with no regions or custom categories. */
    public SearchResultState(NewspaperFilter newspaperFilter, List<? extends HubItemView<?>> list, List<? extends Country> list2, List<Category> list3, List<? extends Language> list4) {
        this(newspaperFilter, list, list2, list3, list4, null, null);
    }

    // Regions and custom categories are always left null here.
    public SearchResultState(NewspaperFilter newspaperFilter, List list, List list2, List list3, List list4, RegionsInfo regionsInfo, List list5, int i) {
        this(newspaperFilter, list, list2, list3, list4, null, null);
        int i2 = i & 32;
        int i3 = i & 64;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // The class is final, so instanceof is an exact type check. All seven fields are
            // compared in declaration order with null-safe areEqual, and the first mismatch
            // short-circuits to false.
            return (obj instanceof SearchResultState) && Intrinsics.areEqual(this.filter, ((SearchResultState) obj).filter) && Intrinsics.areEqual(this.newspapers, ((SearchResultState) obj).newspapers) && Intrinsics.areEqual(this.countries, ((SearchResultState) obj).countries) && Intrinsics.areEqual(this.categories, ((SearchResultState) obj).categories) && Intrinsics.areEqual(this.languages, ((SearchResultState) obj).languages) && Intrinsics.areEqual(this.regions, ((SearchResultState) obj).regions) && Intrinsics.areEqual(this.customCategories, ((SearchResultState) obj).customCategories);
        }
        return true;
    }

    @Override
    public int hashCode() {
        NewspaperFilter newspaperFilter = this.filter;
        // Applies the same multiply-by-31 fold over seven fields, with null as 0 and overflow
        // wrapping. If filter hashed to 2 and every other field added 0, the steps go 62, 1922,
        // 59582, 1847042, 57258302, 1775007362, which equals 2 times 31 to the sixth.
        int hashCode = (newspaperFilter != null ? newspaperFilter.hashCode() : 0) * 31;
        List<HubItemView<?>> list = this.newspapers;
        int hashCode2 = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        List<Country> list2 = this.countries;
        int hashCode3 = (hashCode2 + (list2 != null ? list2.hashCode() : 0)) * 31;
        List<Category> list3 = this.categories;
        int hashCode4 = (hashCode3 + (list3 != null ? list3.hashCode() : 0)) * 31;
        List<Language> list4 = this.languages;
        int hashCode5 = (hashCode4 + (list4 != null ? list4.hashCode() : 0)) * 31;
        RegionsInfo regionsInfo = this.regions;
        int hashCode6 = (hashCode5 + (regionsInfo != null ? regionsInfo.hashCode() : 0)) * 31;
        List<Category> list5 = this.customCategories;
        return hashCode6 + (list5 != null ? list5.hashCode() : 0);
    }

    @Override
    public String toString() {
        // The text starts with SearchResultVM rather than this class's name, so searching logs for
        // SearchResultState will not find it.
        StringBuilder builder = new StringBuilder("SearchResultVM(filter=");
        builder.append(this.filter);
        builder.append(", newspapers=");
        builder.append(this.newspapers);
        builder.append(", countries=");
        builder.append(this.countries);
        builder.append(", categories=");
        builder.append(this.categories);
        builder.append(", languages=");
        builder.append(this.languages);
        builder.append(", regions=");
        builder.append(this.regions);
        builder.append(", customCategories=");
        return builder.append(this.customCategories).append(")").toString();
    }
}
