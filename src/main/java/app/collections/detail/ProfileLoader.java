package app.collections.detail;

import com.evsanor.pressreader.android.core.Service;

import d1.v.c.Intrinsics;

import app.data.remote.FilterFactory;
import app.di.graph.ServiceLocator;
import app.services.reachability.Resource;
import app.services.reachability.profile.ProfileInfo;

import java.util.Objects;

/**
 * When a profile loads, shows its id as the title. Collections for that profile are loaded only
 * when there is no active subscription.
 */
public final class ProfileLoader<T> implements r1.c.d0.e<ProfileInfo> {
    public final CollectionDetailViewModel viewModel;
    public final Service service;

    public ProfileLoader(CollectionDetailViewModel collectionDetailViewModel, Service service) {
        this.viewModel = collectionDetailViewModel;
        this.service = service;
    }

    @Override // r1.c.d0.e
    public final void accept(ProfileInfo profileInfo) {
        ProfileInfo profileInfo2 = profileInfo;
        Intrinsics.d(profileInfo2.profileId, "it.profileId");
        this.viewModel.titleResult.l(new Resource.Success(profileInfo2.profileId, false, 2));
        Objects.requireNonNull(this.viewModel);
        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        Intrinsics.d(serviceLocator, "ServiceLocator.getInstance()");
        // With an active subscription nothing is loaded here, so collectionsResult keeps whatever
        // it held before.
        if (!serviceLocator.getGraph().subscription.isActive) {
            CollectionDetailViewModel collectionDetailViewModel2 = this.viewModel;
            Service service = this.service;
            String str = profileInfo2.profileId;
            Intrinsics.d(str, "it.profileId");
            // Kept in the view model's disposables. The captured profile id goes to
            // CollectionRemover so the list is tagged with the id it was loaded for.
            collectionDetailViewModel2.disposables.c(FilterFactory.loadCollections(service, str, true).p(CollectionsMapper.INSTANCE).z(r1.c.i0.a.c).q(r1.c.b0.a.a.a()).x(new CollectionRemover(collectionDetailViewModel2, str), new CollectionsErrorHandler(collectionDetailViewModel2)));
        }
    }
}
