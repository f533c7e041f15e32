package app.collections.detail;

import com.google.gson.JsonElement;

import d1.v.c.Intrinsics;

import app.reader.articles.collections.CollectionList;

/**
 * Stateless mapper from a JSON element to a CollectionList; ProfileLoader reuses the shared
 * INSTANCE.
 */
public final class CollectionsMapper<T, R> implements r1.c.d0.h {
    public static final CollectionsMapper INSTANCE = new CollectionsMapper();

    @Override // r1.c.d0.h
    public final Object apply(Object obj) {
        Intrinsics.e(obj, "it");
        // Gson throws if the element is not a JSON array, so a non-array response fails the load.
        return CollectionList.fromJsonArray(((JsonElement) obj).getAsJsonArray(), true);
    }
}
