/*
 * Maps a search response JsonElement into a list of ItemIdProvider articles for SearchRepository
 * and records paging state on it. Mode 0 reads the v2 response: it stores continuationToken,
 * builds queryTokens from the query text plus any returned tokens, and parses "items". Mode 1
 * reads the legacy response: it advances continuationToken, collects the RegionId values from
 * "Items", then loads those articles with a blocking ArticleService call and parses its
 * "Articles". Items that fail to parse are logged and skipped, and a missing or empty section
 * gives an empty list.
 */
package app.catalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.articles.service.ArticleService;
import app.services.reachability.logging.Logger;
import app.di.graph.ServiceLocator;
import app.reader.articles.model.ArticleMapper;
import app.reader.articles.model.ItemIdProvider;
import app.search.SearchParams;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class SearchResponseMapper<T, R> implements Function {
    // 0: article search v2 response, 1: legacy search response
    public final int mode;
    /**
     * Cast to SearchRepository on every apply, whichever mode is used.
     */
    public final Object target;

    @Override
    public final Object apply(Object o) {
        int mode = this.mode;
        if (mode != 0) {
            if (mode != 1) {
                // throw null throws a NullPointerException, so any mode other than 0 or 1 fails
                // the Single.
                throw null;
            }
            JsonElement response = (JsonElement) o;
            SearchRepository repository = (SearchRepository) target;
            JsonObject jObject = response.getAsJsonObject();
            // The counter is advanced before the body is read, so even a response with no items
            // moves it forward by one.
            repository.continuationToken++;
            ArrayList list;
            if (jObject.has("Items")) {
                JsonElement items = jObject.get("Items");
                if (items.isJsonArray() && items.getAsJsonArray().size() > 0) {
                    JsonArray itemsArray = items.getAsJsonArray();
                    // A HashSet fetches each region id once, even if several items repeat it, and
                    // does not keep their order.
                    HashSet<String> articles = new HashSet<>();
                    for (JsonElement item : itemsArray) {
                        JsonObject itemAsJsonObject = item.getAsJsonObject();
                        // Items with no RegionId, or with a JSON null one, are skipped. Each kept
                        // item gets Id and Type 1 written into its own JsonObject.
                        if (itemAsJsonObject.get("RegionId") != null) {
                            JsonElement regionId = itemAsJsonObject.get("RegionId");
                            if (!regionId.isJsonNull()) {
                                String id = itemAsJsonObject.get("RegionId").getAsString();
                                itemAsJsonObject.addProperty("Id", id);
                                itemAsJsonObject.addProperty("Type", Integer.valueOf(1));
                                articles.add(id);
                            }
                        }
                    }
                    // The only extra request parameter is a "language" key mapped to null.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("language", null);
                    params.put("language", null);
                    ServiceLocator locator = ServiceLocator.getInstance();
                    Single<JsonElement> articlesRequest = ArticleService.getArticles(locator.getServiceManager().getCurrentService(), articles, "search", params);
                    // blockingGet holds the current thread, the io thread when called from
                    // searchArticles, until the fetch on the computation scheduler finishes. An
                    // error from the fetch is rethrown out of apply and reaches the subscriber.
                    JsonElement loadedData = (JsonElement) articlesRequest.subscribeOn(Schedulers.computation()).blockingGet();
                    if (loadedData != null) {
                        JsonObject loadedDataJsonObject = loadedData.getAsJsonObject();
                        if (loadedDataJsonObject.has("Articles")) {
                            JsonElement articlesElement = loadedDataJsonObject.get("Articles");
                            if (!articlesElement.isJsonNull()) {
                                JsonElement loadedArticles = loadedData.getAsJsonObject().get("Articles");
                                JsonArray articlesArray = loadedArticles.getAsJsonArray();
                                ArrayList<JsonElement> elements = new ArrayList<>(articlesArray.size());
                                for (JsonElement element : articlesArray) {
                                    elements.add(element);
                                }
                                list = new ArrayList<>(articlesArray.size());
                                ArticleMapper articleMapper = new ArticleMapper();
                                for (JsonElement element : elements) {
                                    JsonObject articleObject = element.getAsJsonObject();
                                    try {
                                        ItemIdProvider article = articleMapper.parse(articleObject);
                                        // A null result from parse is dropped. Any Throwable is
                                        // logged under the "SearchRepository" tag, so one bad
                                        // article does not fail the whole page.
                                        if (article != null) {
                                            list.add(article);
                                        }
                                    } catch (Throwable e) {
                                        Logger.INSTANCE.error("SearchRepository", e);
                                    }
                                }
                                return list;
                            }
                        }
                    }
                }
            }
            // Reached when Items is missing, not an array or empty, when loadedData is null, or
            // when Articles is missing or JSON null.
            list = new ArrayList<>();
            return list;
        }
        JsonElement response = (JsonElement) o;
        SearchRepository repository = (SearchRepository) target;
        JsonObject jObject = response.getAsJsonObject();
        ArrayList list = new ArrayList<>();
        if (jObject.has("continuationToken")) {
            // A token in the response replaces the counter. Without one, the previous value is
            // kept.
            repository.continuationToken = jObject.get("continuationToken").getAsInt();
        }
        SearchParams searchArticleParams = repository.searchArticleParams;
        // The list always starts with the query text. For example, text "climate" with returned
        // tokens ["climat", "climates"] gives ["climate", "climat", "climates"].
        List<String> queryTokens = new ArrayList<>(Collections.singletonList(searchArticleParams.query.getText()));
        if (jObject.has("queryTokens")) {
            JsonArray tokens = jObject.get("queryTokens").getAsJsonArray();
            ArrayList<String> tokenStrings = new ArrayList<>();
            for (JsonElement token : tokens) {
                tokenStrings.add(token.getAsString());
            }
            queryTokens.addAll(tokenStrings);
        }
        repository.queryTokens = queryTokens;
        if (jObject.has("items")) {
            JsonElement items = jObject.get("items");
            if (items.isJsonArray() && items.getAsJsonArray().size() > 0) {
                ArticleMapper articleMapper = new ArticleMapper();
                for (JsonElement article : items.getAsJsonArray()) {
                    try {
                        // As in legacy mode, a null result is dropped and a thrown error is logged
                        // and skipped.
                        ItemIdProvider processedArticle = articleMapper.parseItem(article.getAsJsonObject(), true);
                        if (processedArticle != null) {
                            list.add(processedArticle);
                        }
                    } catch (Throwable e) {
                        Logger.INSTANCE.error("SearchRepository", e);
                    }
                }
            }
        }
        return list;
    }

    public SearchResponseMapper(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
