/*
 * Handles a resolved profile by first publishing its profile id on the view model's title result.
 * Then, only when the view model reports no subscription, it starts loading that profile's
 * collections. The load maps JSON through CollectionsMapper on the io scheduler and delivers on
 * the main thread to CollectionRemover or CollectionsErrorHandler. The resulting disposable is
 * added to the view model's disposables.
 */
package app.collections.detail;

import com.evsanor.pressreader.android.core.Service;

import kotlin.jvm.internal.Intrinsics;

import app.data.remote.ProfileRequests;
import app.services.reachability.Resource;
import app.services.reachability.profile.ProfileInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class ProfileLoader implements io.reactivex.functions.Consumer<ProfileInfo> {
    public final CollectionDetailViewModel viewModel;
    public final Service service;

    public ProfileLoader(CollectionDetailViewModel collectionDetailViewModel, Service service) {
        this.viewModel = collectionDetailViewModel;
        this.service = service;
    }

    @Override
    public final void accept(ProfileInfo profileInfo) {
        ProfileInfo profileInfo2 = profileInfo;
        Intrinsics.checkNotNullExpressionValue(profileInfo2.profileId, "it.profileId");
        this.viewModel.titleResult.setValue(new Resource.Success(profileInfo2.profileId, false, 2));
        if (!this.viewModel.hasSubscription()) {
            CollectionDetailViewModel collectionDetailViewModel2 = this.viewModel;
            Service service = this.service;
            String str = profileInfo2.profileId;
            Intrinsics.checkNotNullExpressionValue(str, "it.profileId");
            // The profile id given to CollectionRemover is the one it stamps onto the list, and
            // adapter rows later report it on click.
            collectionDetailViewModel2.disposables.add(ProfileRequests.loadCollections(service, str, true).map(CollectionsMapper.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CollectionRemover(collectionDetailViewModel2, str), new CollectionsErrorHandler(collectionDetailViewModel2)));
        }
    }
}
