package app.home.feed;

import app.hub.util.FilterFactory;
import com.evsanor.pressreader.android.core.Service;
import d1.v.c.j_2;

    /**
     * Maps a profile id to itself when its collections include latest-news, and to an empty string
     * otherwise.
     */
    public final class LoadProfileMapper<T, R> implements r1.c.d0.h {
        public final Service service;

        public LoadProfileMapper(Service service2) {
            this.service = service2;
        }

        @Override
        public Object apply(Object o) {
            String str = (String) o;
            j_2.e(str, "profileId");
            return FilterFactory.getCollections(this.service, str, true).p(CollectionsJsonMapper.INSTANCE).p(new LatestNewsIdMapper<>(str));
        }
    }
