/*
 * Receives a built HubData and decides how the view model's hubData is published. When the feed is
 * disabled, or the data has newspapers and the type is not "all", it first publishes Loading and
 * then asks issuesLimiter for the latest issues of the active service. Otherwise it publishes
 * Success directly. The feed-disabled path makes one request per newspaper cid and hands results
 * to onLatestIssuesLoaded. The other path makes a single request keyed by the comma-joined cids
 * and hands the result to mapIssues. PairResultLambda and ViewModelLambda receive results
 * delivered through the callback.
 */
package app.catalog.hub;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.HubItem;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.di.graph.ServiceLocator;
import app.client.android.core.util.helpers.FilterFactory;
import app.publications.hub.HubData;
import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import io.reactivex.functions.Consumer;

public final class HubItemObserver<T> implements Consumer {
    public final HubViewModel viewModel;

    public HubItemObserver(HubViewModel hubViewModel) {
        this.viewModel = hubViewModel;
    }

    @Override
    public void accept(Object obj) {
        HubData hubData = (HubData) obj;
        if (this.viewModel.isFeedDisabled) {
            // The newspapers below are read back through hubData.getValue(), so this setValue must
            // come first.
            this.viewModel.hubData.setValue(new Resource.Loading<>(hubData, false, 2));
            HubViewModel hubViewModel = this.viewModel;
            Objects.requireNonNull(hubViewModel);
            ServiceLocator instance = ServiceLocator.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "ServiceLocator.getInstance()");
            Service service = instance.getServiceManager().getActiveService();
            // With no active service nothing else happens, and hubData stays in Loading.
            if (service != null) {
                HubData current = FilterFactory.dataOf(hubViewModel.hubData.getValue());
                List newspapers;
                // A missing current value or a null list is treated as an empty list.
                if (current == null || (newspapers = current.newspapers) == null) {
                    newspapers = Collections.emptyList();
                }
                // With no cids to query, the current data is published as Success at once. If that
                // data is null, the loop below simply runs over the empty list.
                if (newspapers.isEmpty()) {
                    HubData currentData = FilterFactory.dataOf(hubViewModel.hubData.getValue());
                    if (currentData != null) {
                        hubViewModel.hubData.setValue(new Resource.Success<>(currentData, false, 2));
                        return;
                    }
                }
                for (HubItem.Newspaper newspaper : (List<HubItem.Newspaper>) newspapers) {
                    String cid = newspaper.getNewspaper().cid;
                    Intrinsics.checkNotNullExpressionValue(cid, "item.newspaper.cid");
                    // Each key pairs the service with one cid, so every title gets its own request
                    // key.
                    Pair key = new Pair<>(service, cid);
                    // A returned Error or Success is handled right here. Any other result is left
                    // to the PairResultLambda callback.
                    Resource<List<Newspaper>> result = hubViewModel.issuesLimiter.getLatestIssues(key, new PairResultLambda(hubViewModel, key));
                    // The first Error ends the whole method, so titles after it are not requested
                    // in this pass.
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
            Intrinsics.checkNotNullExpressionValue(hubData, "r");
            this.viewModel.hubData.setValue(new Resource.Success<>(hubData, false, 2));
        } else if (this.viewModel.isAllType) {
            Intrinsics.checkNotNullExpressionValue(hubData, "r");
            this.viewModel.hubData.setValue(new Resource.Success<>(hubData, false, 2));
        } else {
            this.viewModel.hubData.setValue(new Resource.Loading<>(hubData, false, 2));
            HubViewModel hubViewModel2 = this.viewModel;
            Objects.requireNonNull(hubViewModel2);
            ServiceLocator instance = ServiceLocator.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "ServiceLocator.getInstance()");
            Service service = instance.getServiceManager().getActiveService();
            if (service != null) {
                HubData current = FilterFactory.dataOf(hubViewModel2.hubData.getValue());
                List newspapers;
                if (current == null || (newspapers = current.newspapers) == null) {
                    newspapers = Collections.emptyList();
                }
                // A limit of -1 means no truncation, so "..." is never appended. For example, cids
                // "a", "b" and "c" give the key "a,b,c".
                String joinedCids = CollectionsKt.joinToString(newspapers, ",", "", "", -1, "...", CidMapper.INSTANCE);
                Pair key = new Pair<>(service, joinedCids);
                Resource<List<Newspaper>> result = hubViewModel2.issuesLimiter.getLatestIssues(key, new ViewModelLambda(hubViewModel2));
                // Only a loaded result is mapped here. Anything else waits for ViewModelLambda.
                if (result != null && FilterFactory.isLoaded(result)) {
                    hubViewModel2.mapIssues(result);
                }
            }
        }
    }
}
