/*
 * Declares a hub state source that also publishes filter data as live data. It defines FilterData,
 * an immutable value holding the categories, countries, languages, regions and top-level filters
 * for filtering. FilterData compares, hashes and prints by all five fields, so two instances built
 * from equal lists are equal and share a hash code.
 */
package app.home.feed;

import androidx.lifecycle.LiveData;

import com.evsanor.pressreader.android.publications.model.RegionsInfo;
import app.catalog.model.Category;
import app.util.ServiceLocatorHelper;
import com.reader.client.android.core.catalog.Country;
import com.reader.client.android.core.catalog.Language;
import com.reader.client.android.filters.TopLevelFilter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public interface HubFilterContract extends HubStateSource {
    LiveData<FilterData> getFilterData();

    public final class FilterData {
        public final List<Category> categories;
        public final List<Country> countries;
        public final List<Language> languages;
        public final RegionsInfo regions;
        public final List<TopLevelFilter> topLevelFilters;

        /**
         * Only categories, countries and languages are null-checked; regions and topLevelFilters
         * may be null. The wildcard lists are stored by unchecked cast, so the instance keeps the
         * caller's list objects themselves.
         */
        public FilterData(List<Category> list, List<? extends Country> list2, List<? extends Language> list3, RegionsInfo regionsInfo, List<? extends TopLevelFilter> list4) {
            Intrinsics.checkNotNullParameter(list, "categories");
            Intrinsics.checkNotNullParameter(list2, "countries");
            Intrinsics.checkNotNullParameter(list3, "languages");
            this.categories = list;
            this.countries = (List<Country>) list2;
            this.languages = (List<Language>) list3;
            this.regions = regionsInfo;
            this.topLevelFilters = (List<TopLevelFilter>) list4;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof FilterData) {
                    FilterData filterData = (FilterData) obj;
                    // Intrinsics.areEqual treats two nulls as equal, so two instances that both
                    // lack regions or top-level filters can still match.
                    if (Intrinsics.areEqual(this.categories, filterData.categories) && Intrinsics.areEqual(this.countries, filterData.countries) && Intrinsics.areEqual(this.languages, filterData.languages) && Intrinsics.areEqual(this.regions, filterData.regions) && Intrinsics.areEqual(this.topLevelFilters, filterData.topLevelFilters)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            List<Category> list = this.categories;
            int i = 0;
            // Each field folds in as running hash plus field hash, times 31, with null counting as
            // 0 and overflow wrapping. For example, with every list hashing to 1 and regions null:
            // 31, then (31+1)*31 = 992, then (992+1)*31 = 30783, then 30783*31 = 954273, plus 1
            // gives 954274.
            int hashCode = (list != null ? list.hashCode() : 0) * 31;
            List<Country> list2 = this.countries;
            int hashCode2 = (hashCode + (list2 != null ? list2.hashCode() : 0)) * 31;
            List<Language> list3 = this.languages;
            int hashCode3 = (hashCode2 + (list3 != null ? list3.hashCode() : 0)) * 31;
            RegionsInfo regionsInfo = this.regions;
            int hashCode4 = (hashCode3 + (regionsInfo != null ? regionsInfo.hashCode() : 0)) * 31;
            List<TopLevelFilter> list4 = this.topLevelFilters;
            if (list4 != null) {
                i = list4.hashCode();
            }
            return hashCode4 + i;
        }

        @Override
        public String toString() {
            // Fields appear in the text in constructor order.
            StringBuilder builder = ServiceLocatorHelper.startBuilder("FilterData(categories=");
            builder.append(this.categories);
            builder.append(", countries=");
            builder.append(this.countries);
            builder.append(", languages=");
            builder.append(this.languages);
            builder.append(", regions=");
            builder.append(this.regions);
            builder.append(", topLevelFilters=");
            return ServiceLocatorHelper.appendToString(builder, this.topLevelFilters, ")");
        }
    }
}
