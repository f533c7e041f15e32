package app.home.feed;

import app.catalog.model.Masthead;
import app.catalog.model.Newspaper;
import app.services.reachability.Maybe;
import d1.v.c.j_2;

    public final class NewspaperMastheadCombiner<T1, T2, R> implements r1.c.d0.c {
        public static final NewspaperMastheadCombiner INSTANCE = new NewspaperMastheadCombiner<>();

        @Override
        public Object a(Object obj, Object obj2) {
            Maybe maybe = (Maybe) obj;
            Maybe maybe2 = (Maybe) obj2;
            j_2.e(maybe, "newspaper");
            j_2.e(maybe2, "masthead");
            // Mutates the newspaper in place and returns the same Maybe. With no newspaper the
            // masthead is dropped, and an empty masthead Maybe sets masthead to null.
            Newspaper newspaper = (Newspaper) maybe.value;
            if (newspaper == null) {
                return maybe;
            }
            newspaper.masthead = (Masthead) maybe2.value;
            return maybe;
        }
    }
