package app.reader.articles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/**
 * Stores the loaded config on the flow and loads it with an empty collections array.
 */
public final class JsonFlowConsumer implements r1.c.d0.e {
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
