/*
 * Consumes an Entitlement. It stores the entitlement on the view model's current Download when one
 * exists, then posts true to loadingLive in either case.
 */
package app.home.feed;

import app.services.download.Download;
import app.services.reachability.Entitlement;

    public final class SetJobConsumer<T> implements io.reactivex.functions.Consumer {
        public final FeedViewModelImpl viewModel;

        @Override
        public void accept(Object o) {
            Entitlement entitlement = (Entitlement) o;
            FeedViewModelImpl feedViewModelImpl = this.viewModel;
            Download download = feedViewModelImpl.download;
            if (download != null) {
                download.entitlement = entitlement;
            }
            // postValue queues the update for the main thread, so this consumer may run on a
            // background thread.
            feedViewModelImpl.loadingLive.postValue(Boolean.TRUE);
        }

        public SetJobConsumer(FeedViewModelImpl feedViewModelImpl) {
            this.viewModel = feedViewModelImpl;
        }
    }
