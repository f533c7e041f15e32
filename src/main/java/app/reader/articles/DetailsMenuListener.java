/*
 * Click handler for an item's details button. It builds an ArticleMenu for the stored article at
 * the tapped view and hands it the owning flow's disposables.
 */
package app.reader.articles;

import android.view.View;

import app.reader.articles.menu.ArticleMenu;
import app.services.reachability.model.Article;
import app.ui.menu.PopupMenu;

public final class DetailsMenuListener implements PopupMenu.DetailsClickListener {
    public final ArticleFlowDialog.FlowItemHolder holder;
    public final Article article;

    public DetailsMenuListener(ArticleFlowDialog.FlowItemHolder flowItemHolder, Article article) {
        this.holder = flowItemHolder;
        this.article = article;
    }

    @Override
    public final void onDetailsClick(View view) {
        ArticleFlowDialog.FlowItemHolder holder = this.holder;
        Article article = this.article;
        // No reference to the menu is kept here.
        new ArticleMenu(article, view, holder.flow.disposables, true);
    }
}
