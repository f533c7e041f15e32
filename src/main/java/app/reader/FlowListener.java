/*
 * Gives a flow's owner callbacks that all do nothing, so an owner overrides only the events it
 * needs. ArticleFlowDialog starts with a plain FlowListener, so events sent before setListener go
 * nowhere. Its displayArticle calls onArticleSelected and its onActionDismissed calls onOpenIssue.
 */
package app.reader;

import android.view.View;

import app.search.SearchParams;
import app.sections.SectionInfo;
import app.services.reachability.model.Article;

/** What a flow tells its owner. Every callback does nothing unless overridden. */
public class FlowListener {
    public void onArticleShared(Article article) {
    }

    public void onPageNavigated(String issueId, int page) {
    }

    public void onOpenIssue() {
    }

    public void onArticleSelected(Article article) {
    }

    public void onArticleDismissed(Article article) {
    }

    public void onShowDetails(Article article) {
    }

    public void onLinkClicked(String url, String title) {
    }

    public void onNestedArticle(Article article) {
    }

    public void onSectionChanged(SectionInfo section) {
    }

    public void onArticleMenuClick(Article article, View view) {
    }

    public void onCollectionSelected(SearchParams search) {
    }

    public void onCollectionLoaded(SearchParams search) {
    }
}
