/*
 * LiveData observers that keep an ArticlesView in step with an ArticlesViewModel. Articles, load
 * state, service and advertisement each get their own observer, and each writes only into the view
 * it was built with.
 */
package app.reader.articles.flow

import android.view.View
import androidx.lifecycle.Observer
import app.services.reachability.model.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView.Companion.hideAdViews
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView.Companion.updateAdapterService
import com.freerange360.mpp.ThisIsLondon.R

/** The loaded articles go to the pager, which stays at the article it shows. */
class ArticlesObserver(private val view: ArticlesView) : Observer<List<Article>> {
    override fun onChanged(articles: List<Article>?) {
        // A null list is ignored. After the update, the pager moves back to the article it showed,
        // found by id; it stays where it is when that article is gone (index -1).
        view.updateArticles(articles ?: return)
        val position = articles.indexOfFirst { it.id == view.currentArticle?.id }
        if (position >= 0) {
            view.articlesList.scrollToPosition(position)
        }
    }
}

/** The progress shows while the articles load. */
class StateObserver(private val view: ArticlesView) : Observer<ArticlesViewModel.State> {
    override fun onChanged(state: ArticlesViewModel.State?) {
        // Only Loading shows the progress; Loaded, Failed and a null state all hide it.
        view.findViewById<View>(R.id.progress).visibility =
            if (state == ArticlesViewModel.State.Loading) View.VISIBLE else View.GONE
    }
}

class ServiceObserver(private val view: ArticlesView) : Observer<Service?> {
    override fun onChanged(service: Service?) {
        // The view and its adapter both get the new service, even when it is null.
        view.service = service
        view.updateAdapterService(service)
    }
}

/** Without an ad the ad views are hidden. */
class AdvertisementObserver(private val view: ArticlesView) : Observer<Any?> {
    override fun onChanged(advertisement: Any?) {
        if (advertisement == null) {
            view.hideAdViews()
        }
    }
}
