/*
 * Recomputes a Boolean into the mediator live data whenever a source it observes changes. Off the
 * articles tab, the value is the view model's search-started flag, with a missing value read as
 * false. On the articles tab, it is true exactly when FilterFactory.isIdle reports the article
 * search result as not idle.
 */
package app.home.feed;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.client.android.core.util.helpers.FilterFactory;
import app.services.reachability.Resource;
import app.search.pager.SearchPagerAdapter.SearchTab;

import kotlin.jvm.internal.Intrinsics;

public final class SearchStateObserver<T> implements Observer<Object> {
    public final MediatorLiveData $this_apply;
    public final SearchViewModel this$0;
    public final Object $lock;

    public SearchStateObserver(MediatorLiveData mediatorLiveData, SearchViewModel searchViewModel, Object obj) {
        this.$this_apply = mediatorLiveData;
        this.this$0 = searchViewModel;
        this.$lock = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        MutableLiveData mediator = this.$this_apply;
        SearchViewModel searchViewModel = this.this$0;
        Boolean started = searchViewModel.isSearchStarted().getValue();
        if (started == null) {
            started = Boolean.FALSE;
        }
        Intrinsics.checkNotNullExpressionValue(started, "isSearchStarted.value ?: false");
        boolean z = true;
        boolean booleanValue = started.booleanValue();
        // Comparing with != against the enum constant is safe here, and a null selected tab simply
        // counts as not articles.
        if ((SearchTab) searchViewModel.getSelectedTab().getValue() != SearchTab.ARTICLES) {
            z = false;
        }
        if (z) {
            booleanValue = !FilterFactory.isIdle((Resource) searchViewModel.getArticlesSearchResult().getValue());
        }
        // setValue, unlike postValue, must be called on the main thread, which is where
        // MediatorLiveData delivers source changes.
        mediator.setValue(Boolean.valueOf(booleanValue));
    }
}
