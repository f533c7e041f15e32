/*
 * Builds an article from the backend's JSON. fromJson reads each member through text, which turns
 * a missing or JSON-null member into null. It attaches an ArticleIssueInfo only when the answer
 * has both cid and date, and wraps page, publication and language in small holder types. Later
 * code reads the issue through getIssue and getIssueId, and sets the mode through setOptions.
 */
package app.services.reachability.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.reader.layout.mode.ReaderMode;

/**
 * An article of an issue: its id, title and text, the issue it belongs to (issueInfo, null when
 * unknown) and its place in that issue.
 */
public class Article {
    public String id;
    public String title;
    public String text;
    public String author;
    public ArticleIssueInfo issueInfo;
    public ArticlePosition position;
    public ArticlePage page;
    public Language language;
    /** What a search finds the article's like by: the title it is from. */
    public SearchKey searchKey;
    /** The mode the article is shown in, once a flow has set it. */
    public ReaderMode readerMode;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The issue the article belongs to, where known. */
    public ArticleIssueInfo getIssue() {
        return issueInfo;
    }

    /** The id of the article's issue, or null when the issue is unknown. */
    public String getIssueId() {
        return issueInfo == null ? null : issueInfo.getIssueId();
    }

    public void setOptions(ReaderMode mode) {
        readerMode = mode;
    }

    /** An article as the backend gives it: id, title, text, author, its title's cid, its date (yyyy-MM-dd) and page. */
    public static Article fromJson(JsonObject json) {
        Article article = new Article();
        article.id = text(json, "id");
        article.title = text(json, "title");
        article.text = text(json, "text");
        article.author = text(json, "author");
        if (json.has("cid") && json.has("date")) {
            article.issueInfo = new ArticleIssueInfo();
            article.issueInfo.cid = text(json, "cid");
            // This parse overload returns null instead of throwing when the text is not
            // yyyy-MM-dd. issueInfo.date can then be null, and getIssueId falls back to the bare
            // cid.
            article.issueInfo.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text(json, "date"), new ParsePosition(0));
            article.issueInfo.name = text(json, "publication");
        }
        // Publication feeds both the issue name above and this key, so an article without cid or
        // date still gets a key.
        if (json.has("publication")) {
            article.searchKey = new SearchKey(text(json, "publication"));
        }
        // The page defaults to 1 when the member is absent. fromJson never sets position or
        // readerMode, so both stay null.
        article.page = new ArticlePage(json.has("page") ? json.get("page").getAsInt() : 1);
        if (json.has("language")) {
            article.language = new Language(text(json, "language"));
        }
        return article;
    }

    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static class SearchKey {
        private final String value;

        public SearchKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The language an article is written in. */
    public static class Language {
        public final String code;

        public Language(String code) {
            this.code = code;
        }

        public boolean isRightToLeft() {
            // The code is taken as a language: "ar" gives right-to-left and "en" gives
            // left-to-right.
            return android.text.TextUtils.getLayoutDirectionFromLocale(new Locale(code)) == android.view.View.LAYOUT_DIRECTION_RTL;
        }
    }
}
