/*
 * Turns a profile id into the stream from ProfileRequests.loadCollections for the stored service.
 * The JSON is mapped to a CollectionList and then to the id itself or "", depending on whether a
 * latest-news collection exists.
 */
package app.home.feed;

import app.data.remote.ProfileRequests;
import com.evsanor.pressreader.android.core.Service;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

    public final class LoadProfileMapper<T, R> implements Function {
        public final Service service;

        public LoadProfileMapper(Service service2) {
            this.service = service2;
        }

        @Override
        public Object apply(Object o) {
            String str = (String) o;
            Intrinsics.checkNotNullParameter(str, "profileId");
            return ProfileRequests.loadCollections(this.service, str, true).map(CollectionsJsonMapper.INSTANCE).map(new LatestNewsIdMapper<>(str));
        }
    }
