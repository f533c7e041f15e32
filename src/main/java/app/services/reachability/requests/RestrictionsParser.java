/*
 * Used as an RxJava map step. apply finds the entry in the answer's issues array whose issueId
 * matches, caches it, and builds ArticleFlowOptions from it with the issue and service given at
 * construction. Anything thrown here, such as the IOException when nothing matches, fails the
 * stream.
 */
package app.services.reachability.requests;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.reader.ArticleFlowOptions;
import app.services.reachability.AppStorage;
import app.services.reachability.issues.Issue;
import io.reactivex.functions.Function;

/**
 * Reads the content restrictions of one issue from the backend's answer, keeps them in the
 * restrictions cache (a file named after the issue id) and gives the flow options they make.
 */
public class RestrictionsParser implements Function<JsonElement, ArticleFlowOptions> {
    private final String issueId;
    private final Issue issue;
    private final Service service;

    public RestrictionsParser(String issueId, Issue issue, Service service) {
        this.issueId = issueId;
        this.issue = issue;
        this.service = service;
    }

    @Override
    public ArticleFlowOptions apply(JsonElement response) throws IOException {
        for (JsonElement element : response.getAsJsonObject().getAsJsonArray("issues")) {
            JsonObject restrictions = element.getAsJsonObject();
            // Only the first matching entry is used, and the entries after it are ignored.
            if (restrictions.get("issueId").getAsString().equals(issueId)) {
                // FileOutputStream replaces any earlier file, so the cache holds the latest
                // answer. The file is written before fromJson runs, so it is kept even if fromJson
                // then fails.
                try (FileOutputStream out = new FileOutputStream(new File(AppStorage.getDir("restrictions"), issueId))) {
                    out.write(restrictions.toString().getBytes(StandardCharsets.UTF_8));
                }
                return ArticleFlowOptions.fromJson(restrictions, issue, service);
            }
        }
        throw new IOException("no restrictions for issue " + issueId);
    }
}
