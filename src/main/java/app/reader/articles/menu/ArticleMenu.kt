/*
 * Builds and shows a popup menu in its constructor, so making an ArticleMenu is what shows it.
 * Clicks go through the app's navigation controller. A disposable added to the caller's set
 * dismisses the menu.
 */
package app.reader.articles.menu

import android.view.View
import android.widget.PopupMenu
import app.di.graph.ServiceLocator
import app.services.reachability.model.Article
import com.app.android.core.main.NavigationController
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables

/**
 * The menu of an article, shown at once at the anchor: share it and, with showDetails, open its
 * details. It closes when the given disposables are disposed (its flow is released).
 */
class ArticleMenu(article: Article, anchor: View, disposables: CompositeDisposable, showDetails: Boolean) {
    init {
        val popup = PopupMenu(anchor.context, anchor)
        popup.menu.add(0, 0, 0, R.string.share)
        if (showDetails) {
            popup.menu.add(0, 1, 1, R.string.article_details)
        }
        popup.setOnMenuItemClickListener {
            val router = NavigationController.routerFor(anchor.context)
            val navigation = ServiceLocator.getInstance().navigationController
            // Item id 0 shares; every other id, which here can only be 1, opens the details.
            if (it.itemId == 0) navigation.shareArticle(router, article) else navigation.openArticleDetails(router, article.id)
            true
        }
        disposables.add(Disposables.fromAction { popup.dismiss() })
        popup.show()
    }
}
