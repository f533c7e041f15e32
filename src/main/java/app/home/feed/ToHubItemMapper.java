/*
 * An Rx map step, used through a shared INSTANCE, that wraps a Masthead in Maybe.of. That is the
 * form NewspaperMastheadCombiner takes as its second argument. A null masthead throws at the
 * parameter check.
 */
package app.home.feed;

import app.catalog.model.Masthead;
import app.services.reachability.Maybe;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

    public final class ToHubItemMapper<T, R> implements Function {
        public static final ToHubItemMapper INSTANCE = new ToHubItemMapper<>();

        @Override
        public Object apply(Object o) {
            Masthead masthead = (Masthead) o;
            Intrinsics.checkNotNullParameter(masthead, "mh");
            return Maybe.of(masthead);
        }
    }
