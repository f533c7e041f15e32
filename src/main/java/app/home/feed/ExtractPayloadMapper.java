/*
 * An Rx map step used through one shared stateless INSTANCE, so any number of streams can reuse it
 * without shared state.
 */
package app.home.feed;

import app.services.reachability.profile.ProfileInfo;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

    /**
     * Keeps only the id of each ProfileInfo.
     */
    public final class ExtractPayloadMapper<T, R> implements Function {
        public static final ExtractPayloadMapper INSTANCE = new ExtractPayloadMapper<>();

        @Override
        public Object apply(Object o) {
            ProfileInfo profileInfo = (ProfileInfo) o;
            // Kotlin's parameter check throws on a null ProfileInfo before the field is read.
            Intrinsics.checkNotNullParameter(profileInfo, "it");
            return profileInfo.profileId;
        }
    }
