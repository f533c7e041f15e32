/*
 * Stores a loaded JSON result as the flow's json and loads collections from an empty array. The
 * flow gets its data but no collection entries.
 */
package app.reader.articles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import io.reactivex.functions.Consumer;

public final class JsonFlowConsumer implements Consumer {
    public final ArticleFlowDialog flow;

    public JsonFlowConsumer(ArticleFlowDialog flow) {
        this.flow = flow;
    }

    @Override
    public final void accept(Object obj) {
        ArticleFlowDialog flow = this.flow;
        flow.json = (JsonElement) obj;
        flow.loadCollections(new JsonArray(), flow.json);
    }
}
