package app.catalog.hub;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.HubItem;

import d1.Pair;
import d1.q.EmptyList;
import d1.v.c.Intrinsics;

import app.di.graph.ServiceLocator;
import app.client.android.core.util.helpers.FilterFactory;
import app.publications.hub.HubData;
import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import java.util.List;
import java.util.Objects;

import r1.c.d0.Consumer;

/**
 * Routes new hub data. With the feed disabled, issues are fetched per newspaper. An empty list or
 * the all type publishes Success directly. Otherwise there is one combined fetch.
 */
public final class HubItemObserver<T> implements Consumer {
    public final HubViewModel viewModel;

    public HubItemObserver(HubViewModel hubViewModel) {
        this.viewModel = hubViewModel;
    }

    @Override
    public void accept(Object obj) {
        HubData hubData = (HubData) obj;
        if (this.viewModel.isFeedDisabled) {
            // Loading is published first. The newspapers used below are read back from hubData
            // rather than from the argument.
            this.viewModel.hubData.l(new Resource.Loading<>(hubData, false, 2));
            HubViewModel hubViewModel = this.viewModel;
            Objects.requireNonNull(hubViewModel);
            ServiceLocator instance = ServiceLocator.getInstance();
            Intrinsics.d(instance, "ServiceLocator.getInstance()");
            Service service = instance.getServiceManager().getActiveService();
            // With no active service nothing more happens and hubData stays Loading.
            if (service != null) {
                HubData current = FilterFactory.dataOf(hubViewModel.hubData.d());
                List newspapers;
                if (current == null || (newspapers = current.newspapers) == null) {
                    newspapers = EmptyList.INSTANCE;
                }
                // No newspapers means nothing to fetch, so the current data is republished as
                // Success.
                if (newspapers.isEmpty()) {
                    HubData currentData = FilterFactory.dataOf(hubViewModel.hubData.d());
                    if (currentData != null) {
                        hubViewModel.hubData.l(new Resource.Success<>(currentData, false, 2));
                        return;
                    }
                }
                for (HubItem.Newspaper newspaper : (List<HubItem.Newspaper>) newspapers) {
                    String cid = newspaper.getNewspaper().cid;
                    Intrinsics.d(cid, "item.newspaper.cid");
                    Pair key = new Pair<>(service, cid);
                    // Success is applied immediately. Other non-error states are delivered later
                    // through PairResultLambda.
                    Resource<List<Newspaper>> result = hubViewModel.issuesLimiter.fetch(key, new PairResultLambda(hubViewModel, key));
                    // An Error stops the loop, so the remaining newspapers are not fetched.
                    if (result instanceof Resource.Error) {
                        hubViewModel.onLatestIssuesLoaded(result, key);
                        return;
                    }
                    if (result instanceof Resource.Success) {
                        hubViewModel.onLatestIssuesLoaded(result, key);
                    }
                }
                return;
            }
        } else if (hubData.newspapers.isEmpty()) {
            Intrinsics.d(hubData, "r");
            this.viewModel.hubData.l(new Resource.Success<>(hubData, false, 2));
        } else if (this.viewModel.isAllType) {
            // The all type publishes the data as is, without fetching issues.
            Intrinsics.d(hubData, "r");
            this.viewModel.hubData.l(new Resource.Success<>(hubData, false, 2));
        } else {
            this.viewModel.hubData.l(new Resource.Loading<>(hubData, false, 2));
            HubViewModel hubViewModel2 = this.viewModel;
            Objects.requireNonNull(hubViewModel2);
            ServiceLocator instance = ServiceLocator.getInstance();
            Intrinsics.d(instance, "ServiceLocator.getInstance()");
            Service service = instance.getServiceManager().getActiveService();
            // With no active service hubData stays Loading.
            if (service != null) {
                HubData current = FilterFactory.dataOf(hubViewModel2.hubData.d());
                List newspapers;
                if (current == null || (newspapers = current.newspapers) == null) {
                    newspapers = EmptyList.INSTANCE;
                }
                // All cids are joined into one key for a single fetch. For example, cids a and b
                // give "a,b". The same set in another order gives a different key.
                String joinedCids = d1.q.i.C(newspapers, ",", null, null, 0, null, CidMapper.INSTANCE, 30);
                Pair key = new Pair<>(service, joinedCids);
                Resource<List<Newspaper>> result = hubViewModel2.issuesLimiter.fetch(key, new ViewModelLambda(hubViewModel2));
                // Only a result accepted by isLoaded is mapped now. Otherwise ViewModelLambda maps
                // it when it arrives.
                if (result != null && FilterFactory.isLoaded(result)) {
                    hubViewModel2.mapIssues(result);
                }
            }
        }
    }
}
