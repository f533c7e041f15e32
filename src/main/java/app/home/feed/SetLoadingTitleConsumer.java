/*
 * Writes a loaded title string into FeedViewModelImpl.titleLive as a Resource.Success, replacing
 * the loading or error value there.
 */
package app.home.feed;

import androidx.lifecycle.MutableLiveData;

import app.services.reachability.Resource;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

    public final class SetLoadingTitleConsumer<T> implements Consumer {
        public final FeedViewModelImpl viewModel;

        @Override
        public void accept(Object o) {
            String str = (String) o;
            MutableLiveData<Resource<String>> pVar = this.viewModel.titleLive;
            Intrinsics.checkNotNullExpressionValue(str, "it");
            // setValue delivers to observers at once and must be called on the main thread, unlike
            // the postValue in ShowLoadingConsumer.
            pVar.setValue(new Resource.Success<>(str, false, 2));
        }

        public SetLoadingTitleConsumer(FeedViewModelImpl feedViewModelImpl) {
            this.viewModel = feedViewModelImpl;
        }
    }
