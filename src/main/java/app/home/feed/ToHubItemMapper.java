package app.home.feed;

import app.catalog.model.Masthead;
import app.services.reachability.Maybe;
import d1.v.c.j_2;

    /**
     * Wraps each masthead in a Maybe, the form NewspaperMastheadCombiner takes as its second
     * argument.
     */
    public final class ToHubItemMapper<T, R> implements r1.c.d0.h {
        public static final ToHubItemMapper INSTANCE = new ToHubItemMapper<>();

        @Override
        public Object apply(Object o) {
            Masthead masthead = (Masthead) o;
            j_2.e(masthead, "mh");
            return Maybe.of(masthead);
        }
    }
