/*
 * Handles a page of newly loaded interests. It copies the interests captured at construction into
 * a new list and has InterestsSearchClient.merge combine the page into that copy. The result is
 * then published as Resource.Success on the view model's interests LiveData.
 */
package app.home.feed;

import androidx.lifecycle.MutableLiveData;

import app.services.discovery.InterestsSearchClient;
import app.services.reachability.Resource;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

    public final class MergeInterestsConsumer<T> implements Consumer {
        public final List interests;
        public final InterestsSearchClient interestsManager;
        public final SearchViewModel viewModel;

        @Override
        public void accept(Object o) {
            List list2 = (List) o;
            // merge receives this fresh copy, never the captured list; a null captured list starts
            // from empty.
            ArrayList arrayList = new ArrayList<>();
            List list3 = this.interests;
            if (list3 != null) {
                arrayList.addAll(list3);
            }
            Intrinsics.checkNotNullExpressionValue(list2, "newInterests");
            this.interestsManager.merge(arrayList, list2);
            MutableLiveData viewModelLive = this.viewModel.getInterestsLiveData();
            Object d = viewModelLive.getValue();
            // The LiveData must already hold a value, or checkNotNull throws; the value read is
            // not used further.
            Intrinsics.checkNotNull(d);
            Resource resource = (Resource) d;
            // The flag is true when the page reached the page size: 20 new items with a page size
            // of 20 give true, 7 give false. setValue must run on the main thread.
            viewModelLive.setValue(new Resource.Success<>(arrayList, list2.size() >= this.interestsManager.getPageSize()));
        }

        public MergeInterestsConsumer(List list, InterestsSearchClient interestsSearchClient, SearchViewModel searchViewModel) {
            this.interests = list;
            this.interestsManager = interestsSearchClient;
            this.viewModel = searchViewModel;
        }
    }
