/*
 * The error handler for interest loading. It prints the stack trace and replaces the interests
 * LiveData value with a Resource.Error. The error carries the error_contacting_server string and
 * the data already held, so previously loaded interests stay available to the view.
 */
package app.home.feed;

import app.services.reachability.Resource;
import com.freerange360.mpp.ThisIsLondon.R;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

    public final class ShowContactErrorConsumer<T> implements Consumer {
        public final SearchViewModel viewModel;

        @Override
        public void accept(Object o) {
            ((Throwable) o).printStackTrace();
            MutableLiveData viewModelLive = this.viewModel.getInterestsLiveData();
            Object d = viewModelLive.getValue();
            // Both reads require the LiveData to already hold a value, or checkNotNull throws; the
            // first value read is not used further.
            Intrinsics.checkNotNull(d);
            Resource resource = (Resource) d;
            String j = this.viewModel.getApplication().getString(R.string.error_contacting_server);
            Object d2 = this.viewModel.getInterestsLiveData().getValue();
            Intrinsics.checkNotNull(d2);
            Object data = ((Resource) d2).getData();
            Intrinsics.checkNotNullParameter(j, "message");
            // setValue must be called on the main thread.
            viewModelLive.setValue(new Resource.Error<>(j, true, data, false));
        }

        public ShowContactErrorConsumer(SearchViewModel searchViewModel) {
            this.viewModel = searchViewModel;
        }
    }
