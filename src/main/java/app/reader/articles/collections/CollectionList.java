/*
 * A list of collections that also carries a profile id and a total count, which may differ from
 * the list's size. The (count, capacity) constructor sets the two apart, while the list
 * constructor and fromJsonArray set count to the number of elements. fromJsonArray makes one
 * Collection for each element of a backend array.
 */
package app.reader.articles.collections;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The collections of one profile; count is how many the profile has in all.
 */
public class CollectionList extends ArrayList<Collection> {
    public String profileId;
    public int count;

    public CollectionList(int count, int capacity) {
        super(capacity);
        this.count = count;
    }

    public CollectionList(List<Collection> collections) {
        super(collections);
        this.count = collections.size();
    }

    /**
     * The collections of a backend answer: each with its id, name and slug, and, when withArticles
     * (the answer lists each collection's articles), the number of its articles.
     */
    public static CollectionList fromJsonArray(JsonArray array, boolean withArticles) {
        CollectionList list = new CollectionList(array.size(), array.size());
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            Collection collection = new Collection();
            // "id" must be present. A missing "name" leaves the title null, and a missing "slug"
            // falls back to the id.
            collection.id = item.get("id").getAsString();
            collection.title = item.has("name") ? item.get("name").getAsString() : null;
            collection.slug = item.has("slug") ? item.get("slug").getAsString() : collection.id;
            if (withArticles && item.has("articles")) {
                // The count is the number of articles, as a string. {"id": "a", "articles": [x,
                // y]} with withArticles gives slug "a", count "2" and a null title.
                collection.count = String.valueOf(item.getAsJsonArray("articles").size());
            }
            if (item.has("profileId")) {
                // Each element with a profileId overwrites the one before, so the list keeps the
                // last in the array.
                list.profileId = item.get("profileId").getAsString();
            }
            list.add(collection);
        }
        return list;
    }
}
