/*
 * Inflates the screen and puts an ArticleDetailsView into its container at once. It then fetches
 * the article by id from the current service and binds both the view and its tools block when the
 * response comes. The controller is itself the tools' listener, so share and details go through
 * the navigation controller. Requests live in a CompositeDisposable that is cleared when the view
 * goes.
 */
package app.reader.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.di.graph.ServiceLocator
import app.services.reachability.model.Article
import app.services.reachability.requests.ServiceRequest
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The details of one article (arg ARTICLE_ID), as the current service has it, with the article's
 * tools under it, shown by its Tools button.
 */
class ArticleDetailsController(args: Bundle) : BaseFragment(args), ArticleToolsBlock.Listener {

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val screen = inflater.inflate(R.layout.article_details_screen, container, false)
        val tools = screen.findViewById<ArticleToolsBlock>(R.id.article_tools_block)
        val view = ArticleDetailsView(container.context, null, null, tools, getViewLifecycleOwner())
        screen.findViewById<FrameLayout>(R.id.article_details_container).addView(view)
        // Without a current service the screen shows with nothing bound, and no request is made.
        val service = ServiceLocator.getInstance().serviceManager.getCurrentService() ?: return screen
        val request = ServiceRequest(service, "article")
        request.uriBuilder.appendQueryParameter("id", args.getString(ARTICLE_ID))
        // The request and the parsing run on the io scheduler, and binding runs on the main
        // thread. A failure only prints its stack trace, leaving the screen empty.
        disposables.add(request.execute().subscribeOn(Schedulers.io())
            .map { Article.fromJson(it.asJsonObject) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.bind(it, service)
                tools.bind(it, false, service, this)
            }, { it.printStackTrace() }))
        return screen
    }

    override fun onShare(article: Article) = ServiceLocator.getInstance().navigationController.shareArticle(router, article)

    override fun onShowDetails(article: Article) = ServiceLocator.getInstance().navigationController.openArticleDetails(router, article.id)

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Clearing, not disposing, drops a late response meant for the old view while still
        // letting the set take requests for a new view.
        disposables.clear()
    }

    companion object {
        const val ARTICLE_ID = "article_id"
    }
}
