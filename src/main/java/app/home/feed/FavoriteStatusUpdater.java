/*
 * Handles the result of a newspaper lookup. When the Maybe holds a Newspaper, it posts that
 * newspaper and its favorite state into FeedViewModelImpl's LiveData. It then starts loading the
 * latest issues for the active service and the stored title, but only if none are cached. The
 * error argument of the BiConsumer is never read, so a failure or an empty result changes nothing.
 * The fetched issues are delivered to a NewspaperListHandler.
 */
package app.home.feed;

import androidx.lifecycle.MutableLiveData;

import app.catalog.model.Newspaper;
import app.client.android.core.util.helpers.FilterFactory;
import app.services.reachability.Maybe;
import app.services.reachability.Resource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.FavoriteStatus;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.BiConsumer;

import kotlin.Pair;

import java.util.Collection;
import java.util.List;

    public final class FavoriteStatusUpdater<T1, T2> implements BiConsumer {
        public final FeedViewModelImpl feedViewModelImpl;
        /**
         * Paired with the active service as the key for the latest-issues lookup; a null title
         * skips that lookup.
         */
        public final String title;

        public FavoriteStatusUpdater(FeedViewModelImpl feedViewModelImpl, String str) {
            this.feedViewModelImpl = feedViewModelImpl;
            this.title = str;
        }

        @Override
        public void accept(Object o, Object o2) {
            Maybe maybe = (Maybe) o;
            Throwable th = (Throwable) o2;
            Newspaper newspaper;
            // The assignment sits inside the condition: newspaper is set only when maybe is
            // non-null, and a null value ends the method.
            if (!(maybe == null || (newspaper = (Newspaper) maybe.value) == null)) {
                // postValue queues the update for the main thread, so this callback may run on any
                // thread.
                this.feedViewModelImpl.selectedNewspaper.postValue(newspaper);
                MutableLiveData<FavoriteStatus> favoriteStatus = this.feedViewModelImpl.favoriteStatus;
                Intrinsics.checkNotNullExpressionValue(newspaper, "it");
                boolean z = newspaper.isFavorite;
                String str = newspaper.title;
                if (str == null) {
                    // Falls back to an empty title so FavoriteStatus never gets null; a newspaper
                    // with no title posts FavoriteStatus(isFavorite, "", false).
                    str = "";
                }
                Intrinsics.checkNotNullExpressionValue(str, "it.title ?: \"\"");
                favoriteStatus.postValue(new FavoriteStatus(z, str, false));
                FeedViewModelImpl feedViewModelImpl = this.feedViewModelImpl;
                String str2 = this.title;
                Service service = feedViewModelImpl.getActiveService();
                if (!(service == null || str2 == null)) {
                    Pair pair = new Pair<>(service, str2);
                    Resource<List<Newspaper>> resource = feedViewModelImpl.getRepository().getLatestIssuesValue(pair);
                    Collection collection = resource.getData();
                    // Fetches only when the cached list is null or empty and FilterFactory.isIdle
                    // reports the resource idle; otherwise the cached Resource stands and no
                    // request is made.
                    if ((collection == null || collection.isEmpty()) && FilterFactory.isIdle(resource)) {
                        feedViewModelImpl.getRepository().getLatestIssues(pair, new NewspaperListHandler(feedViewModelImpl));
                    }
                }
            }
        }
    }
