package app.home.feed;

import app.services.profile.ProfileInfo;
import d1.v.c.j_2;

    /**
     * Keeps only the payload of each ProfileInfo.
     */
    public final class ExtractPayloadMapper<T, R> implements r1.c.d0.h {
        public static final ExtractPayloadMapper INSTANCE = new ExtractPayloadMapper<>();

        @Override
        public Object apply(Object o) {
            ProfileInfo profileInfo = (ProfileInfo) o;
            j_2.e(profileInfo, "it");
            return profileInfo.payload;
        }
    }
