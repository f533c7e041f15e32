/*
 * Maps any error to Maybe.EMPTY, so an Rx error path carries on with an empty value instead of
 * failing. The Throwable is only null-checked.
 */
package app.home.feed;

import app.services.reachability.Maybe;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

    public final class EmptyErrorMapper<T, R> implements Function {
        public static final EmptyErrorMapper INSTANCE = new EmptyErrorMapper<>();

        @Override
        public Object apply(Object o) {
            Intrinsics.checkNotNullParameter((Throwable) o, "it");
            return Maybe.EMPTY;
        }
    }
