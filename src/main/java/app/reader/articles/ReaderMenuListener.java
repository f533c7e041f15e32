/*
 * Menu item handler that closes the flow and then asks the flow's listener to show details for the
 * article. For flows from createFlow, this opens the details screen through the navigation helper.
 */
package app.reader.articles;

import android.view.View;

import app.services.reachability.model.Article;
import app.ui.menu.PopupMenu;

public class ReaderMenuListener implements PopupMenu.ItemClickListener {
    public final ArticleFlowDialog flow;
    public final Article article;

    public ReaderMenuListener(ArticleFlowDialog flow, Article article) {
        this.flow = flow;
        this.article = article;
    }

    @Override
    public void onItemClick(View v, PopupMenu menu, int position) {
        flow.dismiss();
        flow.listener.onShowDetails(article);
    }
}
