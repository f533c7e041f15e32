/*
 * Article action dialog tied to a flow. When its action runs, the flow is dismissed first and only
 * then told which action dialog finished.
 */
package app.reader.articles;

import java.util.Set;

import app.reader.articles.pages.PageSet;
import app.services.reachability.model.Article;
import app.ui.menu.ArticleActionDialog;

public class FlowDismissDialog extends ArticleActionDialog {
    public final ArticleFlowDialog flow;

    public FlowDismissDialog(ArticleFlowDialog flow, Article article, PageSet pageSet, Set set) {
        super(article, pageSet, set);
        this.flow = flow;
    }

    @Override
    public void onAction() {
        flow.dismiss();
        flow.onActionDismissed(this);
    }
}
