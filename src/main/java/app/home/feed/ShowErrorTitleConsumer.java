/*
 * The error handler for the title load. ErrorMapper.toErrorResource turns the Throwable into a
 * Resource using the view model's errorTitle. The result replaces any loading or success value in
 * titleLive.
 */
package app.home.feed;

import androidx.lifecycle.MutableLiveData;

import app.services.reachability.errors.ErrorMapper;
import app.services.reachability.Resource;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

    public final class ShowErrorTitleConsumer<T> implements Consumer {
        public final FeedViewModelImpl viewModel;

        @Override
        public void accept(Object o) {
            Throwable th = (Throwable) o;
            MutableLiveData<Resource<String>> pVar = this.viewModel.titleLive;
            Intrinsics.checkNotNullExpressionValue(th, "it");
            // setValue, so this handler has to run on the main thread.
            pVar.setValue(ErrorMapper.toErrorResource(th, this.viewModel.errorTitle));
        }

        public ShowErrorTitleConsumer(FeedViewModelImpl feedViewModelImpl) {
            this.viewModel = feedViewModelImpl;
        }
    }
