/*
 * Builds the options a flow starts with. Every flag but fromSearch and radioAvailable starts true,
 * and the factories decide only radio and, for a restricted issue, sharing and translation.
 * forIssue needs radio from both the issue and a non-null service, while forService asks the
 * service alone. ArticleFlowDialog falls back to forService when it is given no options.
 */
package app.reader;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.services.reachability.issues.Issue;
import app.services.reachability.model.Article;

/** What a flow shows besides the article: toolbar, navigation, tools, share, follow, radio. */
public class ArticleFlowOptions {
    public boolean translationEnabled = true;
    public boolean fromSearch;
    public boolean showToolbar = true;
    public boolean showNavigation = true;
    public boolean radioAvailable;
    public boolean showTools = true;
    public boolean showShare = true;
    public boolean showFollow = true;

    /** An issue's article: radio where both the issue and its service have it. */
    public static ArticleFlowOptions forIssue(Issue issue, Service service) {
        ArticleFlowOptions options = new ArticleFlowOptions();
        options.radioAvailable = issue.isRadioSupported() && service != null && service.radioSupported;
        return options;
    }

    /** An article known by its service only: radio where the service has it. */
    public static ArticleFlowOptions forService(Service service, Article article) {
        ArticleFlowOptions options = new ArticleFlowOptions();
        options.radioAvailable = service != null && service.radioSupported;
        return options;
    }

    /**
     * The issue's options under its content restrictions (the backend's answer for the issue): a
     * restricted issue's articles are neither shared, translated nor read aloud.
     */
    public static ArticleFlowOptions fromJson(JsonObject json, Issue issue, Service service) {
        ArticleFlowOptions options = forIssue(issue, service);
        JsonElement restricted = json.get("restricted");
        // An absent "restricted" keeps the forIssue options; a present one must be a JSON boolean.
        // A radio issue on a radio service with "restricted": true ends with radio, share and
        // translation off, while toolbar, navigation, tools and follow stay on.
        if (restricted != null && restricted.getAsBoolean()) {
            options.showShare = false;
            options.translationEnabled = false;
            options.radioAvailable = false;
        }
        return options;
    }
}
