/*
 * A zip function joining a newspaper lookup with a masthead lookup. It sets the masthead onto the
 * newspaper in place and returns the same newspaper Maybe. An empty newspaper passes through
 * untouched. An empty masthead sets the newspaper's masthead field to null.
 */
package app.home.feed;

import app.catalog.model.Masthead;
import app.catalog.model.Newspaper;
import app.services.reachability.Maybe;
import io.reactivex.functions.BiFunction;
import kotlin.jvm.internal.Intrinsics;

    public final class NewspaperMastheadCombiner<T1, T2, R> implements BiFunction {
        public static final NewspaperMastheadCombiner INSTANCE = new NewspaperMastheadCombiner<>();

        @Override
        public Object apply(Object obj, Object obj2) {
            Maybe maybe = (Maybe) obj;
            Maybe maybe2 = (Maybe) obj2;
            Intrinsics.checkNotNullParameter(maybe, "newspaper");
            Intrinsics.checkNotNullParameter(maybe2, "masthead");
            Newspaper newspaper = (Newspaper) maybe.value;
            if (newspaper == null) {
                return maybe;
            }
            newspaper.masthead = (Masthead) maybe2.value;
            return maybe;
        }
    }
