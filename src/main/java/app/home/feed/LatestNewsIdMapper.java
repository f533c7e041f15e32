/*
 * LoadProfileMapper builds one of these per profile id and maps it after CollectionsJsonMapper,
 * with that profile id as defaultId. The search stops at the first matching collection. The result
 * is therefore the profile id or "", which lets later steps tell profiles with a latest-news
 * collection from those without.
 */
package app.home.feed;

import app.reader.articles.collections.CollectionList;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;

    /**
     * Returns the given id when the collections contain one with the "latest-news" key,
     * otherwise an empty string.
     */
    public final class LatestNewsIdMapper<T, R> implements Function {
        public final String defaultId;

        public LatestNewsIdMapper(String str) {
            this.defaultId = str;
        }

        @Override
        public Object apply(Object obj) {
            Object next;
            ArrayList collectionList = (CollectionList) obj;
            Intrinsics.checkNotNullParameter(collectionList, "collections");
            Iterator it = collectionList.iterator();
            // A linear search: next ends as the first collection whose slug matches, or null once
            // the list is exhausted; slugs ["sports", "latest-news"] stop on the second item.
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                Collection collection = (Collection) next;
                Intrinsics.checkNotNullExpressionValue(collection, "it");
                String str = collection.slug;
                // Intrinsics.areEqual is null-safe, so a collection with a null slug simply
                // doesn't match.
                if (Intrinsics.areEqual(str, "latest-news")) {
                    break;
                }
            }
            // An empty list leaves next null, so the result is "".
            boolean z = next != null;
            if (z) {
                return this.defaultId;
            }
            if (!z) {
                return "";
            }
            throw new NoWhenBranchMatchedException();
        }
    }
