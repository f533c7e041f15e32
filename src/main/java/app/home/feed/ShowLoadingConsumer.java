/*
 * Consumes a Disposable, as doOnSubscribe hooks do, and ignores it. It posts a Resource.Loading
 * with null data to titleLive. Because it uses postValue, this can run on any thread.
 */
package app.home.feed;

import app.services.reachability.Resource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

    public final class ShowLoadingConsumer<T> implements Consumer {
        public final FeedViewModelImpl viewModel;

        @Override
        public void accept(Object o) {
            Disposable disposable = (Disposable) o;
            this.viewModel.titleLive.postValue(new Resource.Loading<>(null, false, 3));
        }

        public ShowLoadingConsumer(FeedViewModelImpl feedViewModelImpl) {
            this.viewModel = feedViewModelImpl;
        }
    }
