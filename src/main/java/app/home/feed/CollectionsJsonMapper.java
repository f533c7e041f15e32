/*
 * Reads a JSON element as a JSON array and builds a CollectionList from it. It is used through one
 * shared stateless INSTANCE as an Rx map step; LoadProfileMapper chains it this way.
 */
package app.home.feed;

import app.reader.articles.collections.CollectionList;
import com.google.gson.JsonElement;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Intrinsics;

    public final class CollectionsJsonMapper<T, R> implements Function {
        public static final CollectionsJsonMapper INSTANCE = new CollectionsJsonMapper<>();

        @Override
        public Object apply(Object o) {
            JsonElement jsonElement = (JsonElement) o;
            Intrinsics.checkNotNullParameter(jsonElement, "it");
            // Gson's getAsJsonArray throws when the element is not an array, and that error fails
            // the stream.
            return CollectionList.fromJsonArray(jsonElement.getAsJsonArray(), true);
        }
    }
