package app.home.feed;

import app.reading.collections.CollectionList;
import com.google.gson.JsonElement;
import d1.v.c.j_2;

    /**
     * Expects a JSON array. Gson's getAsJsonArray throws IllegalStateException for any other
     * element, which fails the stream.
     */
    public final class CollectionsJsonMapper<T, R> implements r1.c.d0.h {
        public static final CollectionsJsonMapper INSTANCE = new CollectionsJsonMapper<>();

        @Override
        public Object apply(Object o) {
            JsonElement jsonElement = (JsonElement) o;
            j_2.e(jsonElement, "it");
            return CollectionList.fromJson(jsonElement.getAsJsonArray(), true);
        }
    }
