/*
 * FavoriteStatusUpdater passes this to the repository's getLatestIssues. It acts only on a loaded
 * Resource, and always returns Unit. It reads selectedNewspaper at call time, so a postValue that
 * has not yet been applied leaves it null, and then nothing happens.
 */
package app.home.feed;

import app.catalog.model.Newspaper;
import app.client.android.core.util.helpers.FilterFactory;
import app.services.reachability.Resource;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;
import java.util.Objects;

    /**
     * When the loaded newspaper list is not empty and a newspaper is selected, loads its
     * supplements and regional editions (or hands the list over directly) and then loads more.
     */
    public final class NewspaperListHandler extends Lambda implements Function1 {
        public final FeedViewModelImpl presenter;

        public NewspaperListHandler(FeedViewModelImpl feedViewModelImpl) {
            super(1);
            this.presenter = feedViewModelImpl;
        }

        @Override
        public Object invoke(Object o) {
            Resource resource2 = (Resource) o;
            Intrinsics.checkNotNullParameter(resource2, "it");
            if (FilterFactory.isLoaded(resource2)) {
                FeedViewModelImpl feedViewModelImpl = this.presenter;
                Objects.requireNonNull(feedViewModelImpl);
                List list = (List) resource2.getData();
                // z mirrors supplementsEnabled and chooses between the two branches below.
                boolean z = false;
                if (list != null && !list.isEmpty()) {
                    Newspaper d = feedViewModelImpl.selectedNewspaper.getValue();
                    if (d != null) {
                        if (feedViewModelImpl.supplementsEnabled) {
                            z = true;
                        }
                        if (!z) {
                            CompositeDisposable disposables = feedViewModelImpl.disposables;
                            Intrinsics.checkNotNullExpressionValue(d, "item");
                            // The two section loads run as Singles zipped by
                            // SupplementsRegionalZip. FilterResultConsumer receives the zipped
                            // result along with the list. The subscription is kept in disposables.
                            // Errors go to Functions.ON_ERROR_MISSING, which reports them to
                            // RxJavaPlugins as unhandled.
                            disposables.add(Single.zip(feedViewModelImpl.loadSection(d, FeedViewModelImpl.Section.SUPPLEMENTS), feedViewModelImpl.loadSection(d, FeedViewModelImpl.Section.REGIONAL_EDITIONS), SupplementsRegionalZip.INSTANCE).subscribe(new FilterResultConsumer<>(feedViewModelImpl, list), Functions.ON_ERROR_MISSING));
                        } else {
                            // The list goes to LoadNewspapersAction through runOnLoad instead of
                            // the section loads.
                            feedViewModelImpl.runOnLoad(new LoadNewspapersAction(feedViewModelImpl, list));
                        }
                        // loadMore runs in both branches right after the load is started, without
                        // waiting for it to finish.
                        feedViewModelImpl.loadMore();
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }
