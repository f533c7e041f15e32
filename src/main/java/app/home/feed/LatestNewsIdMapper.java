package app.home.feed;

import app.reading.collections.CollectionList;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import d1.v.c.j_2;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;

    /**
     * Returns the given id when the collections contain one with the "latest-news" key,
     * otherwise an empty string.
     */
    public final class LatestNewsIdMapper<T, R> implements r1.c.d0.h {
        public final String defaultId;

        public LatestNewsIdMapper(String str) {
            this.defaultId = str;
        }

        @Override
        public Object apply(Object obj) {
            Object next;
            ArrayList collectionList = (CollectionList) obj;
            j_2.e(collectionList, "collections");
            // Stops at the first collection whose slug is latest-news; next stays null if none
            // matches.
            Iterator it = collectionList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                Collection collection = (Collection) next;
                j_2.d(collection, "it");
                String str = collection.slug;
                if (j_2.a(str, "latest-news")) {
                    break;
                }
            }
            // The two ifs cover both values of z, so the throw is never reached.
            boolean z = next != null;
            if (z) {
                return this.defaultId;
            }
            if (!z) {
                // For example, a profile whose collections include no latest-news slug maps to an
                // empty string.
                return "";
            }
            throw new NoWhenBranchMatchedException();
        }
    }
