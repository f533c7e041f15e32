/*
 * Menu item handler that closes the flow and then opens a share dialog for the article in the
 * flow's context. The tapped position is not consulted.
 */
package app.reader.articles;

import android.view.View;

import app.reader.articles.share.ArticleShareDialog;
import app.services.reachability.model.Article;
import app.ui.menu.PopupMenu;

public class FlowMenuListener implements PopupMenu.ItemClickListener {
    public final ArticleFlowDialog flow;
    public final Article article;

    public FlowMenuListener(ArticleFlowDialog flow, Article article) {
        this.flow = flow;
        this.article = article;
    }

    @Override
    public void onItemClick(View v, PopupMenu menu, int position) {
        flow.dismiss();
        flow.dismiss();
        new ArticleShareDialog(flow.context, article).show();
    }
}
