package app.home.feed;

import app.services.reachability.Maybe;
import d1.v.c.j_2;

    /**
     * Turns any error into Maybe.EMPTY, so failures look the same as no result.
     */
    public final class EmptyErrorMapper<T, R> implements r1.c.d0.h {
        public static final EmptyErrorMapper INSTANCE = new EmptyErrorMapper<>();

        @Override
        public Object apply(Object o) {
            j_2.e((Throwable) o, "it");
            return Maybe.EMPTY;
        }
    }
