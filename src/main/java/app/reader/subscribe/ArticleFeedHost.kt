/*
 * Builds an ArticlesViewModel tied to this controller from the issue and service args, puts an
 * ArticlesView bound to it into the layout, and starts the view at the article named by
 * ARTICLE_ID. The controller is the view's details listener, and its PageController handles what
 * the pages open. The view model's limitReached shows or hides a sign-in overlay. The view
 * reference is dropped with the view, while the view model outlives it.
 */
package app.reader.subscribe

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.tracking.ActivityHelper
import app.di.graph.ServiceLocator
import app.navigation.NavigationHelper
import app.reader.articles.BaseArticleFeedListener
import app.reader.articles.decoration.FeedItemDecorator
import app.reader.articles.flow.ArticlesViewModel
import app.reader.articles.flow.ads.AdvertisementFramework
import app.services.reachability.model.Article
import com.bluelinelabs.conductor.Router
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import com.evsanor.pressreader.android.reading.nativeflow.articlesview.ArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.freerange360.mpp.ThisIsLondon.R

/**
 * The articles of an issue, one per page, opened at one of them (args: ARTICLE_ID, ISSUE_ID and
 * SERVICE_NAME); past the reading meter's limit it asks the reader to sign in instead.
 */
class ArticleFeedHost(args: Bundle) : BaseFragment(args), ArticleDetailsView.Listener {

    @JvmField
    var articlesView: ArticlesView? = null

    @JvmField
    val analyticsTracker: ActivityHelper = ServiceLocator.getInstance().activityHelper

    /** A read of this screen has been counted. */
    @JvmField
    var readCounted = false

    @JvmField
    var articleFeedListener: BaseArticleFeedListener? = null

    /**
     * One PageController per host, handed out by getPageController.
     */
    private val pageController = PageController()

    fun getPageController() = pageController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.article_feed_host, container, false)
        // The factory runs only when this controller has no ArticlesViewModel yet, so a recreated
        // view reuses the loaded articles and reads the args only the first time.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ArticlesViewModel(args.getString(ISSUE_ID), args.getString(SERVICE_NAME)) as T
        }).get(ArticlesViewModel::class.java)
        val articles = ArticlesView(view.context, getViewLifecycleOwner(), viewModel, AdvertisementFramework())
        articles.listener = this
        articles.onArticleSelectedListener = ArticleClickAdapter(this)
        view.findViewById<FrameLayout>(R.id.articles_container).addView(articles)
        articlesView = articles
        articleFeedListener = ArticleFeedListener(this, this, ArticleViewGetter(this), ArticleToolsGetter(this),
            FeedItemDecorator(), PagePreviewGetter(this))
        // Only the id is set on the article handed in; no other field of it is filled.
        articles.loadArticles(Article().apply { id = args.getString(ARTICLE_ID) })

        val limit = view.findViewById<View>(R.id.reading_limit)
        // A null value counts as not reached and hides the overlay.
        viewModel.limitReached.observe(getViewLifecycleOwner(), Observer { reached ->
            limit.visibility = if (reached == true) View.VISIBLE else View.GONE
        })
        view.findViewById<View>(R.id.reading_limit_sign_in).setOnClickListener {
            ServiceLocator.getInstance().navigationController.openSignIn(router)
        }
        return view
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Dropping the reference lets the old ArticlesView be collected; articlesView stays null
        // until the next onCreateView.
        articlesView = null
    }

    /** The article's page in its issue's reader. */
    override fun onShowPage(article: Article) {
        val helper = ServiceLocator.getComponent().navigationHelper()
        // activity!! throws if the controller is no longer attached to an activity.
        helper.startReader(NavigationHelper.getHost(activity!!), helper.buildArticleArgs(article.issueId, article), -1)
    }

    override fun onShare(article: Article) = ServiceLocator.getInstance().navigationController.shareArticle(router, article)

    /**
     * Goes through PageController, so details open the same way from this listener and from the
     * pages.
     */
    override fun onShowDetails(article: Article) = pageController.openArticleDetails(router, article)

    /** What the pages of the screen open. */
    inner class PageController {
        /** The pager moved to the article: it is one more article read. */
        fun openArticle(router: Router, article: Article) = ArticleReadCounter(this@ArticleFeedHost).run()

        fun openSection(router: Router, section: HomeFeedSection) =
            ServiceLocator.getInstance().navigationController.addInterests(router, section)

        fun openArticleDetails(router: Router, article: Article) =
            ServiceLocator.getInstance().navigationController.openArticleDetails(router, article.id)
    }

    companion object {
        const val ARTICLE_ID = "article_id"
        const val ISSUE_ID = "issue_id"
        const val SERVICE_NAME = "service_name"
    }
}
