/*
 * Each request goes to handle, which strips an optional s/{id}/ prefix to pick the service (an
 * unknown id gives 404), then sends get-* paths to the XML calls, masthead to the PNG drawer and
 * all other paths to the jsonCall switch. A NotFound becomes a 404 and any other exception a 500,
 * both as plain text. Answers come from the one JsonObject read at start. The follow,
 * subscriptions and account calls change that object in place, so later calls see the changes.
 * Article searches at offset 0 add to a per-service history.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the news backend the app's requests go to (not available here): a small local HTTP
 * server answering from a data file (stubs/backend-data.json: services, newspapers with their issue
 * dates, articles, collections, profiles, subscriptions, featured items, terms). Every answer is computed
 * from the request: issue dates of the asked cids, search over titles and texts, paging, plain generated masthead images.
 * Each service is served under /s/{id}/ (the root serves the first service): the JSON calls are
 * GETs, the get-issues family POSTs an XML body and answers XML.
 * Start: java -cp ... backend.BackendServer [port] [data file]; tests call start(0, null).
 */
public class BackendServer {
    private final JsonObject data;
    private final HttpServer server;
    /** The `data` of each Kym analytics request received (kym/analytics), as sent: hex-encoded JSON. */
    public final List<String> kymData = new CopyOnWriteArrayList<>();
    /** The posts published (posts), in order. */
    public final List<JsonObject> posts = new CopyOnWriteArrayList<>();

    public BackendServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the data file (null = stubs/backend-data.json). */
    public static BackendServer start(int port, String dataFile) throws IOException {
        String path = dataFile != null ? dataFile : System.getProperty("backend.data", "stubs/backend-data.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        BackendServer backend = new BackendServer(http, data);
        http.start();
        return backend;
    }

    /** The base address of the first service, what the app's backend_url setting points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
        System.out.println("Backend stand-in at " + backend.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String response;
        byte[] image = null;
        int status = 200;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            JsonObject service = array("services").get(0).getAsJsonObject();
            if (path.startsWith("s/")) {
                int slash = path.indexOf('/', 2);
                service = find("services", "id", path.substring(2, slash < 0 ? path.length() : slash));
                path = slash < 0 ? "" : path.substring(slash + 1);
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            if (service == null) {
                throw new NotFound("no such service");
            }
            if (path.startsWith("get-")) {
                type = "text/xml; charset=utf-8";
                response = xmlCall(path, service, body);
            } else if (path.equals("masthead")) {
                type = "image/png";
                image = masthead(service, query);
                response = "";
            } else {
                response = jsonCall(path, service, query, exchange).toString();
            }
        } catch (NotFound e) {
            status = 404;
            response = e.getMessage();
            type = "text/plain";
        } catch (Exception e) {
            status = 500;
            response = String.valueOf(e);
            type = "text/plain";
        }
        byte[] bytes = image != null ? image : response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement jsonCall(String path, JsonObject service, Map<String, String> query, HttpExchange exchange) throws NotFound {
        switch (path) {
            case "services": {
                JsonArray services = new JsonArray();
                for (JsonElement element : array("services")) {
                    JsonObject item = element.getAsJsonObject().deepCopy();
                    item.addProperty("baseUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/s/" + item.get("id").getAsString() + "/");
                    services.add(item);
                }
                return services;
            }
            case "catalog/v1/titles":
                return catalog(service);
            case "catalog/v1/featured/hotspot":
                return featured(service, intOf(query.get("limit"), Integer.MAX_VALUE));
            case "catalog/v1/featured/recommended": {
                // the featured titles only, in the data file's order
                JsonObject recommended = featured(service, Integer.MAX_VALUE);
                JsonArray items = recommended.getAsJsonArray("items");
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (!items.get(i).getAsJsonObject().get("type").getAsString().equals("publication")) {
                        items.remove(i);
                    }
                }
                return recommended;
            }
            case "v2/search":
                return searchArticles(service, query);
            case "search":
                return legacySearch(service, query);
            case "articles":
                return articles(service, query.getOrDefault("ids", ""));
            case "search/suggestions":
                return suggestions(service, query.getOrDefault("text", ""), intOf(query.get("limit"), 8));
            case "search/history":
                return history(service, query, "DELETE".equals(exchange.getRequestMethod()));
            case "interests/search":
                return interests(service, query);
            case "publications/search":
                return searchPublications(service, query);
            case "contentRestrictions/issues":
                return restrictions(service, query.getOrDefault("issues", ""));
            case "collections":
                return collections(query.get("profileId"), query.get("cid"));
            case "article": {
                JsonObject article = find("articles", "id", query.get("id"));
                if (article == null || !titlesOf(service).contains(article.get("cid").getAsString())) {
                    throw new NotFound("no article " + query.get("id"));
                }
                // with its title's name and language, as the app reads them
                JsonObject newspaper = find("newspapers", "cid", article.get("cid").getAsString());
                JsonObject answer = article.deepCopy();
                answer.addProperty("publication", newspaper.get("title").getAsString());
                answer.addProperty("language", newspaper.get("language").getAsString());
                return answer;
            }
            case "profiles/follow":
                return query.containsKey("profileId") ? follow(query.get("profileId"), "follow".equals(query.get("action")))
                        : follow(service, query.get("article"), "follow".equals(query.get("action")));
            case "feed":
                return feed(service, query.getOrDefault("issue", ""));
            case "config": {
                JsonObject config = new JsonObject();
                config.addProperty("serviceId", service.get("id").getAsLong());
                config.addProperty("radioSupported", service.has("radioSupported") && service.get("radioSupported").getAsBoolean());
                return config;
            }
            case "profiles": {
                JsonObject profile = find("profiles", "cid", query.get("cid"));
                if (profile == null || !titlesOf(service).contains(query.get("cid"))) {
                    throw new NotFound("no profile for " + query.get("cid"));
                }
                return profile;
            }
            case "subscriptions":
                return subscriptions(service, query, "POST".equals(exchange.getRequestMethod()));
            case "posts": {
                // a published post: its blocks as sent, with the service it went to
                JsonObject post = JsonParser.parseString(query.getOrDefault("post", "{}")).getAsJsonObject();
                post.addProperty("service", service.get("id").getAsLong());
                posts.add(post);
                JsonObject answer = new JsonObject();
                answer.addProperty("id", posts.size());
                return answer;
            }
            case "terms": {
                JsonArray items = new JsonArray();
                for (JsonElement item : array("terms")) {
                    if (item.getAsJsonObject().get("type").getAsString().equals(query.get("type"))) {
                        items.add(item);
                    }
                }
                JsonObject terms = new JsonObject();
                terms.add("items", items);
                return terms;
            }
            case "kym/analytics":
                kymData.add(query.getOrDefault("data", ""));
                return new JsonObject();
            case "client-config":
                return service.has("config") ? service.get("config") : new JsonObject();
            case "title": {
                String cid = query.getOrDefault("cid", "");
                if (!titlesOf(service).contains(cid)) {
                    throw new NotFound("no title " + cid);
                }
                return find("newspapers", "cid", cid);
            }
            default:
                if (path.startsWith("subscriptions/")) {
                    return account(path.substring("subscriptions/".length()), service, query);
                }
                throw new NotFound("unknown call " + path);
        }
    }

    /** A title's masthead (masthead?cid=&width=&height=): a plain generated bar of the asked size, no art. */
    private byte[] masthead(JsonObject service, Map<String, String> query) throws NotFound, IOException {
        String cid = query.getOrDefault("cid", "");
        if (!titlesOf(service).contains(cid)) {
            throw new NotFound("no title " + cid);
        }
        int width = Math.max(1, Integer.parseInt(query.getOrDefault("width", "300")));
        int height = Math.max(1, Integer.parseInt(query.getOrDefault("height", "60")));
        BufferedImage bar = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = bar.createGraphics();
        graphics.setColor(new Color(0x2b4c7e));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bar, "png", out);
        return out.toByteArray();
    }

    // ---- the XML calls: get-issues, get-issue-dates, get-multiple-issue-dates ----

    private String xmlCall(String method, JsonObject service, byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Map<String, String> fields = new HashMap<>();
        for (Node node = request.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
            fields.put(node.getNodeName(), node.getTextContent().trim());
        }
        StringBuilder out = new StringBuilder("<response>");
        Set<String> titles = titlesOf(service);
        if (method.equals("get-issues")) {
            getIssues(fields, titles, out);
        } else if (method.equals("get-issue-dates") || method.equals("get-multiple-issue-dates")) {
            boolean multiple = method.equals("get-multiple-issue-dates");
            String end = fields.get("end-date");
            List<String[]> dates = new ArrayList<>();
            for (String cid : fields.getOrDefault(multiple ? "CIDs" : "CID", "").split(",")) {
                JsonObject newspaper = titles.contains(cid) ? find("newspapers", "cid", cid) : null;
                if (newspaper != null) {
                    for (JsonElement date : newspaper.getAsJsonArray("issues")) {
                        if (end == null || date.getAsString().compareTo(end) <= 0) {
                            dates.add(new String[]{cid, date.getAsString()});
                        }
                    }
                }
            }
            dates.sort(Comparator.comparing((String[] d) -> d[1]).reversed().thenComparing(d -> d[0]));
            int skip = intOf(fields.get("skip"), 0);
            int count = intOf(fields.get(multiple ? "page-size" : "limit"), 0);
            // after skip, the first count dates; get-multiple-issue-dates: each cid's first count dates
            Map<String, Integer> taken = new HashMap<>();
            for (String[] date : dates.subList(Math.min(skip, dates.size()), dates.size())) {
                if (count <= 0 || taken.merge(multiple ? date[0] : "", 1, Integer::sum) <= count) {
                    out.append("<date cid=\"").append(date[0]).append("\">").append(date[1]).append("</date>");
                }
            }
        } else {
            throw new NotFound("unknown call " + method);
        }
        return out.append("</response>").toString();
    }

    /** The issue of the asked cid and date: result 0 with its details, else an error result. */
    private void getIssues(Map<String, String> fields, Set<String> titles, StringBuilder out) {
        String cid = fields.getOrDefault("CID", "");
        String date = fields.getOrDefault("issueDate", "");
        JsonObject newspaper = titles.contains(cid) ? find("newspapers", "cid", cid) : null;
        if (newspaper == null) {
            out.append("<issue result=\"2\" message=\"Unknown title ").append(escape(cid)).append("\"/>");
            return;
        }
        if (!newspaper.getAsJsonArray("issues").contains(new JsonPrimitive(date))) {
            out.append("<issue result=\"3\" message=\"No issue of ").append(escape(cid)).append(" on ").append(escape(date)).append("\"/>");
            return;
        }
        // an issue an outside service sells: a request without the user's auth key is sent there
        JsonObject external = newspaper.getAsJsonObject("external");
        if (external != null && external.getAsJsonArray("issues").contains(new JsonPrimitive(date)) && !fields.containsKey("auth-key")) {
            out.append("<issue result=\"4\" message=\"Sign in with ").append(escape(external.get("name").getAsString()))
                    .append(" to read this issue\"/><external-service id=\"").append(escape(external.get("id").getAsString()))
                    .append("\" provider=\"").append(escape(external.get("provider").getAsString())).append("\"/>");
            return;
        }
        int articles = 0;
        for (JsonElement article : array("articles")) {
            JsonObject item = article.getAsJsonObject();
            if (item.get("cid").getAsString().equals(cid) && item.get("date").getAsString().equals(date)) {
                articles++;
            }
        }
        boolean restricted = newspaper.get("restricted").getAsBoolean();
        out.append("<issue result=\"0\" cid=\"").append(cid).append("\" date=\"").append(date)
                .append("\" issue-id=\"").append(issueId(cid, date)).append("\" title=\"").append(escape(newspaper.get("title").getAsString()))
                .append("\" articles=\"").append(articles).append("\" restricted=\"").append(restricted)
                .append("\" supplements=\"").append("1".equals(fields.get("include-supplements"))).append("\"/>");
        if (restricted && !fields.containsKey("token")) {
            out.append("<products><product-id id=\"issue.").append(cid).append('.').append(date.replace("-", ""))
                    .append("\"/></products><internal-bundle-products>");
            for (JsonElement element : array("bundles")) {
                JsonObject bundle = element.getAsJsonObject();
                if (bundle.getAsJsonArray("titles").contains(new JsonPrimitive(cid))) {
                    out.append("<bundle id=\"").append(bundle.get("id")).append("\" bundle-id=\"").append(bundle.get("id"))
                            .append("\" name=\"").append(escape(bundle.get("title").getAsString())).append("\"/>");
                }
            }
            out.append("</internal-bundle-products>");
        }
    }

    // ---- the JSON calls ----

    /** The service's titles (each with the date of its latest issue) and the categories they use. */
    private JsonObject catalog(JsonObject service) {
        JsonArray titles = new JsonArray();
        Set<String> categories = new LinkedHashSet<>();
        for (String cid : titlesOf(service)) {
            JsonObject title = find("newspapers", "cid", cid).deepCopy();
            // a title with no issues yet has no date
            if (title.getAsJsonArray("issues").size() > 0) {
                title.addProperty("date", title.getAsJsonArray("issues").get(0).getAsString());
            }
            title.addProperty("favorite", false);
            titles.add(title);
            for (JsonElement category : title.getAsJsonArray("categories")) {
                categories.add(category.getAsString());
            }
        }
        JsonArray categoryList = new JsonArray();
        for (String name : categories) {
            JsonObject category = new JsonObject();
            category.addProperty("id", name.toLowerCase(Locale.ROOT));
            category.addProperty("name", name);
            categoryList.add(category);
        }
        JsonObject catalog = new JsonObject();
        catalog.add("titles", titles);
        catalog.add("categories", categoryList);
        return catalog;
    }

    private JsonObject featured(JsonObject service, int limit) {
        JsonArray items = new JsonArray();
        Set<String> titles = titlesOf(service);
        for (JsonElement element : array("featured")) {
            JsonObject item = element.getAsJsonObject();
            boolean publication = item.get("type").getAsString().equals("publication");
            if (items.size() < limit && (!publication || titles.contains(item.get("cid").getAsString()))) {
                JsonObject data = publication ? find("newspapers", "cid", item.get("cid").getAsString()) : item;
                JsonObject entry = new JsonObject();
                entry.addProperty("type", item.get("type").getAsString());
                entry.add("data", data);
                items.add(entry);
            }
        }
        JsonObject response = new JsonObject();
        response.add("items", items);
        return response;
    }

    /** Articles of the service's titles holding every word of Query, filtered, sorted and paged. */
    private JsonObject searchArticles(JsonObject service, Map<String, String> query) {
        List<String> words = words(query.getOrDefault("Query", ""));
        List<String> languages = list(query.get("Languages")), countries = list(query.get("Countries"));
        Set<String> titles = titlesOf(service);
        List<JsonObject> hits = new ArrayList<>();
        Map<JsonObject, Integer> score = new HashMap<>();
        for (JsonElement element : array("articles")) {
            JsonObject article = element.getAsJsonObject();
            JsonObject newspaper = find("newspapers", "cid", article.get("cid").getAsString());
            String text = (article.get("title").getAsString() + " " + article.get("text").getAsString()).toLowerCase(Locale.ROOT);
            int matches = 0;
            for (String word : words) {
                matches += text.contains(word) ? text.split(java.util.regex.Pattern.quote(word), -1).length - 1 : 0;
            }
            boolean all = words.stream().allMatch(text::contains);
            if (titles.contains(newspaper.get("cid").getAsString()) && all && !words.isEmpty()
                    && (languages.isEmpty() || languages.contains(newspaper.get("language").getAsString()))
                    && (countries.isEmpty() || countries.contains(newspaper.get("country").getAsString()))) {
                JsonObject hit = article.deepCopy();
                hit.addProperty("publication", newspaper.get("title").getAsString());
                hit.addProperty("language", newspaper.get("language").getAsString());
                hits.add(hit);
                score.put(hit, matches);
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(a -> a.get("date").getAsString());
        hits.sort("Relevance".equals(query.get("SortOrder"))
                ? Comparator.comparing((JsonObject a) -> score.get(a)).thenComparing(byDate).reversed()
                : byDate.reversed());
        int offset = intOf(query.get("ContinuationToken"), 0);
        int limit = intOf(query.get("Limit"), 20);
        if (offset == 0 && !words.isEmpty()) {
            searched(service, query.get("Query").trim());
        }
        int to = Math.min(hits.size(), offset + limit);
        JsonObject response = new JsonObject();
        JsonArray items = new JsonArray();
        hits.subList(Math.min(offset, to), to).forEach(items::add);
        response.add("items", items);
        if (to < hits.size()) {
            response.addProperty("continuationToken", to);
        }
        response.add("queryTokens", new Gson().toJsonTree(words));
        return response;
    }

    /** The legacy search: the ids (RegionId) of one page of the hits, page counting from 0. */
    private JsonObject legacySearch(JsonObject service, Map<String, String> query) {
        int pageSize = intOf(query.get("pageSize"), 20);
        Map<String, String> v2 = new HashMap<>();
        v2.put("Query", query.getOrDefault("text", ""));
        v2.put("SortOrder", query.get("sort"));
        v2.put("ContinuationToken", String.valueOf(intOf(query.get("page"), 0) * pageSize));
        v2.put("Limit", String.valueOf(pageSize));
        JsonArray items = new JsonArray();
        for (JsonElement hit : searchArticles(service, v2).getAsJsonArray("items")) {
            JsonObject item = new JsonObject();
            item.add("RegionId", hit.getAsJsonObject().get("id"));
            items.add(item);
        }
        JsonObject response = new JsonObject();
        response.add("Items", items);
        return response;
    }

    /** The articles of the service's titles with those ids, with their publication's name. */
    private JsonObject articles(JsonObject service, String ids) {
        JsonArray result = new JsonArray();
        List<String> wanted = list(ids);
        Set<String> titles = titlesOf(service);
        for (JsonElement element : array("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (wanted.contains(article.get("id").getAsString()) && titles.contains(article.get("cid").getAsString())) {
                JsonObject item = article.deepCopy();
                item.addProperty("publication", find("newspapers", "cid", article.get("cid").getAsString()).get("title").getAsString());
                result.add(item);
            }
        }
        JsonObject response = new JsonObject();
        response.add("Articles", result);
        return response;
    }

    /** The words of the service's articles and titles that start with the text, in order. */
    private JsonArray suggestions(JsonObject service, String text, int limit) {
        java.util.TreeSet<String> found = new java.util.TreeSet<>();
        String prefix = text.toLowerCase(Locale.ROOT).trim();
        Set<String> titles = titlesOf(service);
        for (JsonElement element : array("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (titles.contains(article.get("cid").getAsString())) {
                for (String word : words(article.get("title").getAsString() + " " + article.get("text").getAsString())) {
                    String clean = word.replaceAll("[^\\p{L}\\p{N}]", "");
                    if (!prefix.isEmpty() && clean.startsWith(prefix)) {
                        found.add(clean);
                    }
                }
            }
        }
        JsonArray result = new JsonArray();
        found.stream().limit(limit).forEach(result::add);
        return result;
    }

    /** The texts searched on each service's article search, newest first, each once. */
    private final Map<String, List<String>> searches = new HashMap<>();

    private synchronized void searched(JsonObject service, String text) {
        List<String> texts = searches.computeIfAbsent(service.get("id").getAsString(), id -> new ArrayList<>());
        texts.remove(text);
        texts.add(0, text);
    }

    /** The service's search history (up to limit texts starting with prefix); DELETE clears it. */
    private synchronized JsonElement history(JsonObject service, Map<String, String> query, boolean delete) {
        List<String> texts = searches.computeIfAbsent(service.get("id").getAsString(), id -> new ArrayList<>());
        if (delete) {
            texts.clear();
            return new JsonObject();
        }
        JsonArray result = new JsonArray();
        String prefix = query.getOrDefault("prefix", "");
        texts.stream().filter(t -> t.startsWith(prefix)).limit(intOf(query.get("limit"), 10)).forEach(result::add);
        return result;
    }

    /** The categories of the service's titles whose name holds the query, as interests, paged. */
    private JsonArray interests(JsonObject service, Map<String, String> query) {
        String text = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        Set<String> names = new LinkedHashSet<>();
        for (String cid : titlesOf(service)) {
            for (JsonElement category : find("newspapers", "cid", cid).getAsJsonArray("categories")) {
                if (category.getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    names.add(category.getAsString());
                }
            }
        }
        JsonArray result = new JsonArray();
        names.stream().skip(intOf(query.get("offset"), 0)).limit(intOf(query.get("limit"), 20)).forEach(name -> {
            JsonObject interest = new JsonObject();
            interest.addProperty("value", name.toLowerCase(Locale.ROOT));
            interest.addProperty("name", name);
            result.add(interest);
        });
        return result;
    }

    /** The service's titles whose name holds the text: best match first (or by title), paged. */
    private JsonArray searchPublications(JsonObject service, Map<String, String> query) {
        String text = query.getOrDefault("text", "").toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (String cid : titlesOf(service)) {
            JsonObject newspaper = find("newspapers", "cid", cid);
            if (newspaper.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                hits.add(newspaper);
            }
        }
        Comparator<JsonObject> byTitle = Comparator.comparing(n -> n.get("title").getAsString());
        hits.sort("Title".equals(query.get("sorting")) ? byTitle
                : Comparator.comparing((JsonObject n) -> !n.get("title").getAsString().toLowerCase(Locale.ROOT).startsWith(text))
                        .thenComparing(n -> -n.get("rate").getAsInt()).thenComparing(byTitle));
        int offset = intOf(query.get("offset"), 0);
        int to = Math.min(hits.size(), offset + intOf(query.get("limit"), 20));
        JsonArray result = new JsonArray();
        for (JsonObject newspaper : hits.subList(Math.min(offset, to), to)) {
            JsonObject item = new JsonObject();
            item.addProperty("cid", newspaper.get("cid").getAsString());
            item.addProperty("title", newspaper.get("title").getAsString());
            result.add(item);
        }
        return result;
    }

    /** For each asked issue id (cid-yyyyMMdd) of the service's titles: whether it is restricted. */
    private JsonObject restrictions(JsonObject service, String issues) {
        JsonArray result = new JsonArray();
        for (String id : issues.split(",")) {
            int dash = id.indexOf('-');
            JsonObject newspaper = dash > 0 && titlesOf(service).contains(id.substring(0, dash)) ? find("newspapers", "cid", id.substring(0, dash)) : null;
            if (newspaper != null) {
                JsonObject item = new JsonObject();
                item.addProperty("issueId", id);
                item.addProperty("cid", id.substring(0, dash));
                item.addProperty("restricted", newspaper.get("restricted").getAsBoolean());
                result.add(item);
            }
        }
        JsonObject response = new JsonObject();
        response.add("issues", result);
        return response;
    }

    /** The profile of the title of an article of the service, now followed or not. */
    private synchronized JsonObject follow(JsonObject service, String articleId, boolean following) throws NotFound {
        JsonObject article = find("articles", "id", articleId);
        JsonObject profile = article == null ? null : find("profiles", "cid", article.get("cid").getAsString());
        if (profile == null || !titlesOf(service).contains(article.get("cid").getAsString())) {
            throw new NotFound("no profile for article " + articleId);
        }
        profile.addProperty("following", following);
        return profile;
    }

    /** The feed of an issue (cid-yyyyMMdd) of the service's titles: the issue, and one collection of its articles. */
    private JsonObject feed(JsonObject service, String issueId) throws NotFound {
        JsonObject newspaper = null;
        JsonArray articles = new JsonArray();
        Set<String> titles = titlesOf(service);
        for (JsonElement element : array("articles")) {
            JsonObject article = element.getAsJsonObject();
            String cid = article.get("cid").getAsString();
            if (issueId(cid, article.get("date").getAsString()).equals(issueId) && titles.contains(cid)) {
                newspaper = find("newspapers", "cid", cid);
                articles.add(article);
            }
        }
        if (newspaper == null) {
            throw new NotFound("no issue " + issueId);
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("id", issueId);
        collection.addProperty("name", newspaper.get("title").getAsString());
        collection.add("articles", articles);
        JsonArray collections = new JsonArray();
        collections.add(collection);
        JsonObject issue = new JsonObject();
        issue.addProperty("issueId", issueId);
        issue.addProperty("cid", newspaper.get("cid").getAsString());
        issue.addProperty("date", articles.get(0).getAsJsonObject().get("date").getAsString());
        issue.addProperty("title", newspaper.get("title").getAsString());
        issue.addProperty("restricted", newspaper.get("restricted").getAsBoolean());
        JsonObject feed = new JsonObject();
        feed.add("issue", issue);
        feed.add("collections", collections);
        return feed;
    }

    /** The collections of a profile (or of the profile of a cid), each with its articles. */
    private JsonArray collections(String profileId, String cid) {
        if (profileId == null && cid != null) {
            JsonObject profile = find("profiles", "cid", cid);
            profileId = profile != null ? profile.get("profileId").getAsString() : null;
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : array("collections")) {
            JsonObject collection = element.getAsJsonObject();
            if (collection.get("profileId").getAsString().equals(profileId)) {
                JsonObject item = collection.deepCopy();
                JsonArray articles = new JsonArray();
                for (JsonElement id : collection.getAsJsonArray("articles")) {
                    articles.add(find("articles", "id", id.getAsString()));
                }
                item.add("articles", articles);
                result.add(item);
            }
        }
        return result;
    }

    /** Follows a profile or stops following it; answers the profile. */
    private synchronized JsonObject follow(String profileId, boolean following) throws NotFound {
        JsonObject profile = find("profiles", "profileId", profileId);
        if (profile == null) {
            throw new NotFound("no profile " + profileId);
        }
        profile.addProperty("following", following);
        return profile;
    }

    /** The service's subscriptions; a POST with cid and enabled=false removes that one first. */
    private synchronized JsonArray subscriptions(JsonObject service, Map<String, String> query, boolean update) {
        String id = service.get("id").getAsString();
        JsonArray all = array("subscriptions");
        JsonArray result = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject item = all.get(i).getAsJsonObject();
            if (item.get("service").getAsString().equals(id)) {
                if (update && "false".equals(query.get("enabled")) && item.get("cid").getAsString().equals(query.get("cid"))) {
                    all.remove(i);
                } else {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The user's account on the service: billing details, the bundles the service sells and those
     * the user holds, the entitlement they give, the subscribed titles, the plans and the
     * subscription status; "update" (cid, subscribe) and "cancel-bundle" (id) change it.
     */
    private synchronized JsonElement account(String call, JsonObject service, Map<String, String> query) throws NotFound {
        JsonElement id = service.get("id");
        JsonObject account = null;
        for (JsonElement element : array("accounts")) {
            if (element.getAsJsonObject().get("service").equals(id)) {
                account = element.getAsJsonObject();
            }
        }
        if (account == null) {
            throw new NotFound("no account on service " + id);
        }
        JsonArray held = account.getAsJsonArray("bundles");
        JsonArray titles = account.getAsJsonArray("titles");
        JsonArray bundles = new JsonArray();
        JsonArray products = new JsonArray();
        JsonArray cids = new JsonArray();
        for (JsonElement element : array("bundles")) {
            JsonObject bundle = element.getAsJsonObject();
            if (bundle.get("service").equals(id)) {
                bundles.add(bundle);
                if (held.contains(bundle.get("id"))) {
                    JsonObject product = new JsonObject();
                    product.add("id", bundle.get("id"));
                    product.add("title", bundle.get("title"));
                    product.add("bundleId", bundle.get("id"));
                    products.add(product);
                    cids.add(bundle.get("cid"));
                }
            }
        }
        switch (call) {
            case "bundles":
                return bundles;
            case "products":
                return products;
            case "billing-info":
            case "status":
                return account;
            case "entitlement": {
                JsonObject entitlement = new JsonObject();
                entitlement.addProperty("enabled", cids.size() > 0);
                entitlement.add("bundles", cids);
                return entitlement;
            }
            case "update": {
                JsonPrimitive cid = new JsonPrimitive(query.getOrDefault("cid", ""));
                if (!titlesOf(service).contains(cid.getAsString())) {
                    throw new NotFound("no title " + cid.getAsString() + " on this service");
                }
                titles.remove(cid);
                if ("true".equals(query.get("subscribe"))) {
                    titles.add(cid);
                }
                return titles(titles);
            }
            case "titles":
                return titles(titles);
            case "cancel-bundle":
                if (!held.remove(new JsonPrimitive(intOf(query.get("id"), -1)))) {
                    throw new NotFound("no bundle " + query.get("id") + " held");
                }
                return products;
            case "order": {
                JsonObject plan = null;
                for (JsonElement element : array("plans")) {
                    JsonObject item = element.getAsJsonObject();
                    if (item.get("service").equals(id) && item.has("productId") && item.get("productId").getAsString().equals(query.get("sku"))) {
                        plan = item;
                    }
                }
                if (plan == null || query.getOrDefault("token", "").isEmpty()) {
                    throw new NotFound("no purchase of " + query.get("sku") + " to order");
                }
                account.addProperty("plan", plan.get("title").getAsString());
                account.addProperty("active", true);
                return account;
            }
            case "plans": {
                JsonArray plans = new JsonArray();
                for (JsonElement element : array("plans")) {
                    if (element.getAsJsonObject().get("service").equals(id)) {
                        plans.add(element);
                    }
                }
                return plans;
            }
            default:
                throw new NotFound("unknown call subscriptions/" + call);
        }
    }

    private static JsonArray titles(JsonArray cids) {
        JsonArray result = new JsonArray();
        for (JsonElement cid : cids) {
            JsonObject item = new JsonObject();
            item.add("cid", cid);
            result.add(item);
        }
        return result;
    }

    // ---- helpers ----

    private JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonObject find(String array, String key, String value) {
        for (JsonElement element : array(array)) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The cids of the service's titles, in the data file's order. */
    private Set<String> titlesOf(JsonObject service) {
        Set<String> cids = new LinkedHashSet<>();
        for (JsonElement element : array("newspapers")) {
            if (element.getAsJsonObject().getAsJsonArray("services").contains(service.get("id"))) {
                cids.add(element.getAsJsonObject().get("cid").getAsString());
            }
        }
        return cids;
    }

    private static String issueId(String cid, String date) {
        return cid + "-" + date.replace("-", "");
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static List<String> list(String value) {
        return value == null || value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split(","));
    }

    private static int intOf(String value, int fallback) {
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }
}
