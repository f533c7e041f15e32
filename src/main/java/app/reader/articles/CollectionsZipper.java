/*
 * Zip combiner for two JSON results. The second is stored as the flow's json, the "collections"
 * array of the first is loaded together with it, and the first is returned.
 */
package app.reader.articles;

import com.google.gson.JsonElement;
import io.reactivex.functions.BiFunction;

public final class CollectionsZipper implements BiFunction {
    public final ArticleFlowDialog flow;

    public CollectionsZipper(ArticleFlowDialog flow) {
        this.flow = flow;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        ArticleFlowDialog flow = this.flow;
        JsonElement jsonElement = (JsonElement) obj;
        flow.json = (JsonElement) obj2;
        // Throws if the first result is not an object or has no "collections" array, which fails
        // the zipped Single.
        flow.loadCollections(jsonElement.getAsJsonObject().get("collections").getAsJsonArray(), flow.json);
        return jsonElement;
    }
}
