/*
 * Stateless RxJava mapper that turns the JSON array from the collections request into a
 * CollectionList.
 */
package app.collections.detail;

import com.google.gson.JsonElement;

import kotlin.jvm.internal.Intrinsics;

import app.reader.articles.collections.CollectionList;

public final class CollectionsMapper implements io.reactivex.functions.Function<JsonElement, CollectionList> {
    public static final CollectionsMapper INSTANCE = new CollectionsMapper();

    @Override
    public final CollectionList apply(JsonElement obj) {
        Intrinsics.checkNotNullParameter(obj, "it");
        // A non-array element makes getAsJsonArray throw, which reaches the subscriber's error
        // consumer.
        return CollectionList.fromJsonArray(obj.getAsJsonArray(), true);
    }
}
