/*
 * Turns screen requests into Conductor transactions on the router a caller passes in. Most methods
 * pack a Bundle of args and push a new controller on top; openHome replaces the stack instead, and
 * dialog-style screens are wrapped in a DialogContainerController. handleLink maps an app link's
 * first path segment to one of these screens, reading its arguments from the query. Shared objects
 * such as the app config and the current service are fetched from the ServiceLocator at the time
 * of each call.
 */
package com.app.android.core.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.channel.ChannelController
import app.collections.detail.CollectionDetailController
import app.collections.ui.CollectionsPopupFragment
import app.di.graph.ServiceLocator
import app.home.feed.FeedFragment
import app.home.feed.FeedViewModelImpl
import app.home.feed.HomeFragment
import app.ixnotor.ui.IxnoTorController
import app.oem.channels.view.OemChannelsFragment
import app.payment.ui.PaymentController
import app.subscription.ui.AccountController
import app.subscription.ui.SubscriptionsController
import android.view.View
import app.navigation.NavigationHelper
import app.search.pager.SearchPagerAdapter
import app.search.ui.FilteredSearchController
import app.search.ui.LatestIssuesController
import app.search.ui.SearchViewController
import app.reader.articles.share.ArticleShareDialog
import app.reader.subscribe.ArticleDetailsController
import app.reader.subscribe.ArticleFeedHost
import app.reader.android.main.ui.library.MyLibraryController
import app.reader.subscribe.BaseFragment
import app.reader.subscribe.IssueReaderController
import app.reader.subscribe.DialogContainerController
import app.reader.subscribe.PostFragment
import app.reader.subscribe.PurchaseHost
import app.reader.subscribe.SubscriptionController
import app.reader.subscribe.WebViewerFragment
import app.services.reachability.model.Article
import app.splash.SplashController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.app.android.core.data.articles.TopImage
import com.app.android.core.data.translation.models.Translation
import com.app.android.core.search.pager.ArticleClickHandler
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.oem.viewcontroller.kym.KymWebViewerViewController
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.freerange360.mpp.ThisIsLondon.R
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Opens the app's screens on the routers of the main activity.
 */
class NavigationController {

    fun openTryForFree(router: Router) {
        // Same page as sign-in; only the title differs.
        openAuthPage(router, R.string.splash_try_for_free)
    }

    fun openSignIn(router: Router) {
        openAuthPage(router, R.string.splash_sign_in)
    }

    /**
     * The web registration page in auth mode, over the screen in front, which gets the result when
     * the page finishes.
     */
    private fun openAuthPage(router: Router, titleId: Int) {
        val args = Bundle()
        // The address comes from the OEM build params of the app config.
        args.putString(WebViewerFragment.EXTRA_URL, ServiceLocator.getInstance().appConfig.oemBuildParams.registrationUrl)
        // Tells the viewer to handle the sign-in itself.
        args.putBoolean(WebViewerFragment.EXTRA_HANDLE_AUTH, true)
        args.putInt(WebViewerFragment.EXTRA_TITLE_ID, titleId)
        val viewer = WebViewerFragment(args)
        // Read before the push, so the target is the screen already in front, or null on an empty
        // stack.
        viewer.targetController = router.backstack.lastOrNull()?.controller
        router.pushController(RouterTransaction.with(viewer))
    }

    /** The home screen, holding the publications hub, in place of the splash. */
    fun openHome(router: Router) {
        // setRoot clears the whole backstack, the splash included, so back cannot return to it.
        router.setRoot(RouterTransaction.with(HomeFragment()))
    }

    /** The reader of an issue, with the args NavigationHelper builds. */
    fun openReader(router: Router, args: Bundle) {
        // Pushed on top, so back returns to the screen that opened it.
        router.pushController(RouterTransaction.with(IssueReaderController(args)))
    }

    fun shareArticle(router: Router, article: Article?) {
        // Does nothing when the router has no activity or when the article is null; the activity
        // is checked first.
        val activity = router.activity ?: return
        ArticleShareDialog(activity, article ?: return).show()
    }

    fun openArticleDetails(router: Router, articleId: String?) {
        val args = Bundle()
        args.putString(ArticleDetailsController.ARTICLE_ID, articleId)
        // A null id is still passed into the args.
        router.pushController(RouterTransaction.with(ArticleDetailsController(args)))
    }

    /** The articles of the article's issue, one per page, at the article. */
    fun openArticles(router: Router, articleId: String?, issueId: String?, serviceName: String?) {
        val args = Bundle()
        args.putString(ArticleFeedHost.ARTICLE_ID, articleId)
        args.putString(ArticleFeedHost.ISSUE_ID, issueId)
        args.putString(ArticleFeedHost.SERVICE_NAME, serviceName)
        // All three values may be null; they are passed as given.
        router.pushController(RouterTransaction.with(ArticleFeedHost(args)))
    }

    /**
     * A screen opened from the splash has finished: once the current service is signed in, whatever
     * the result, the splash shows its loading state and goes on; false when nothing handled it.
     */
    fun handleSplashResult(activity: MainActivity, controller: BaseFragment, resultCode: Int, data: Intent?): Boolean {
        // With no current service, or one that isn't signed in, nothing changes and false is
        // returned, whatever the resultCode.
        if (ServiceLocator.getInstance().serviceManager.getCurrentService()?.isAuthorized() != true) {
            return false
        }
        (activity.router.backstack.firstOrNull()?.controller as? SplashController)?.showLoadingState()
        // Goes home, replacing the whole stack.
        activity.onDone()
        return true
    }

    /**
     * Opens the screen an app link (newsstand://open/<screen>?<args>) names, with its args; false
     * when the link names no screen.
     */
    fun handleLink(router: Router, uri: Uri): Boolean {
        val args = Bundle()
        when (uri.pathSegments.firstOrNull()) {
            "auto-delivery" -> {
                // A missing or non-numeric service_id becomes 0.
                args.putLong("service_id", uri.getQueryParameter("service_id")?.toLongOrNull() ?: 0L)
                router.pushController(RouterTransaction.with(IxnoTorController(args)))
            }
            "web" -> {
                // A missing url or content parameter is stored as null.
                args.putString(WebViewerFragment.EXTRA_URL, uri.getQueryParameter("url"))
                args.putString(WebViewerFragment.EXTRA_WEB_CONTENT, uri.getQueryParameter("content"))
                router.pushController(RouterTransaction.with(WebViewerFragment(args)))
            }
            "richmedia" -> {
                // A link without a url opens nothing and returns false.
                val url = uri.getQueryParameter("url") ?: return false
                // parse with a ParsePosition returns null instead of throwing, so a missing or
                // unreadable date also returns false; parsing is lenient, so a month of 13 rolls
                // into the next year.
                val date = SimpleDateFormat("yyyyMMdd", Locale.US).parse(uri.getQueryParameter("date") ?: "", ParsePosition(0)) ?: return false
                // A missing cid is passed as an empty string.
                args.putString(WebViewerFragment.EXTRA_URL, ServiceLocator.getInstance().richMediaLinkExtender
                        .extendRichMediaLink(url, uri.getQueryParameter("cid") ?: "", date))
                router.pushController(RouterTransaction.with(KymWebViewerViewController(args)))
            }
            "subscriptions" -> router.pushController(RouterTransaction.with(SubscriptionsController(args)))
            "account" -> router.pushController(RouterTransaction.with(AccountController(args)))
            "checkout" -> {
                // Both values may be null when the link leaves them out.
                args.putString("cid", uri.getQueryParameter("cid"))
                args.putString("date", uri.getQueryParameter("date"))
                router.pushController(RouterTransaction.with(PaymentController(args)))
            }
            "purchase" -> {
                args.putString("cid", uri.getQueryParameter("cid"))
                args.putString("date", uri.getQueryParameter("date"))
                // A missing or non-numeric product becomes 0.
                args.putLong("product", uri.getQueryParameter("product")?.toLongOrNull() ?: 0L)
                router.pushController(RouterTransaction.with(PurchaseHost(args)))
            }
            "issue" -> openReader(router, args.apply { putString("issue_id", uri.getQueryParameter("id")); putString("issue_pages", uri.getQueryParameter("pages")) })
            "article" -> openArticles(router, uri.getQueryParameter("id"), uri.getQueryParameter("issue"), uri.getQueryParameter("service"))
            "channels" -> {
                // The cids are split on commas: "a,b" gives [a, b] and an empty value gives one
                // empty string; without the parameter the key is left out.
                uri.getQueryParameter("cids")?.let { args.putStringArrayList("CHANNEL_CIDS", ArrayList(it.split(','))) }
                // The channels screen opens inside a dialog container.
                router.pushController(RouterTransaction.with(DialogContainerController(OemChannelsFragment(args))))
            }
            "collections" -> {
                // The collections list also opens as a dialog.
                args.putString("COLLECTIONS_CID", uri.getQueryParameter("cid"))
                router.pushController(RouterTransaction.with(DialogContainerController(CollectionsPopupFragment(args))))
            }
            "collection" -> {
                args.putString("CID", uri.getQueryParameter("cid"))
                // A missing profile is stored as null.
                args.putString("COLLECTION_PROFILE_ID", uri.getQueryParameter("profile"))
                // COLLECTION is added only when the link gives an id; its title may be null.
                uri.getQueryParameter("id")?.let {
                    args.putParcelable("COLLECTION", Collection().apply { id = it; title = uri.getQueryParameter("title") })
                }
                router.pushController(RouterTransaction.with(CollectionDetailController(args)))
            }
            "channel" -> {
                // A missing cid is stored as null.
                args.putString("CID", uri.getQueryParameter("cid"))
                router.pushController(RouterTransaction.with(ChannelController(args)))
            }
            "post" -> router.pushController(RouterTransaction.with(PostFragment(args)))
            "feed" -> openFeed(router, Bundle().apply { putString(FeedViewModelImpl.ARG_CID, uri.getQueryParameter("cid")) })
            "search" -> openSearch(router, uri.getBooleanQueryParameter("downloaded", false), false, null)
            "titles" -> search(router, NewspaperFilter().apply { query = uri.getQueryParameter("query") }, true, false)
            else -> return false
        }
        // Every named screen ends here; an unknown or missing segment returned false above, as did
        // a richmedia link without a url or a readable date.
        return true
    }

    /** The purchase options for an access level and type, as a dialog on the given router. */
    fun showPurchaseOptions(router: Router, accessLevel: Int, accessType: Int, requestCode: Int) {
        // The three numbers are passed through as given and open inside a dialog container.
        val args = Bundle()
        args.putInt("access_level", accessLevel)
        args.putInt("access_type", accessType)
        args.putInt("request_code", requestCode)
        router.pushController(RouterTransaction.with(DialogContainerController(SubscriptionController(args))))
    }

    /**
     * The service's own subscription page (the OEM build's web subscription address) over the given
     * screen, which gets the result when the page finishes.
     */
    fun openSubscriptionPage(router: Router, target: Controller) {
        val args = Bundle()
        // Uses the web subscription address from the OEM build params.
        args.putString(WebViewerFragment.EXTRA_URL, ServiceLocator.getInstance().appConfig.oemBuildParams.webUpdateSubscriptionUrl)
        val page = WebViewerFragment(args)
        // The given controller, not the top of the stack, gets the result.
        page.targetController = target
        router.pushController(RouterTransaction.with(page))
    }

    /** The feed of the title the args name. */
    fun openFeed(router: Router, args: Bundle) {
        // Pushed on top of the current screen.
        router.pushController(RouterTransaction.with(FeedFragment(args)))
    }

    /** The issues the app holds. */
    fun openMyLibrary(router: Router) {
        // Each call pushes a new library screen, even if one is already on the stack.
        router.pushController(RouterTransaction.with(MyLibraryController()))
    }

    /** The search screen, with its extra args; replace puts it in place of the screen in front. */
    fun openSearch(router: Router, openedFromDownloaded: Boolean, replace: Boolean, extras: Bundle?) {
        // Copying the extras keeps the caller's bundle unchanged by the flag added below; null
        // extras give an empty bundle.
        val args = Bundle(extras ?: Bundle())
        args.putBoolean("opened_from_downloaded", openedFromDownloaded)
        val transaction = RouterTransaction.with(SearchViewController(args))
        // replaceTopController swaps out the screen in front; a push keeps it under the search.
        if (replace) router.replaceTopController(transaction) else router.pushController(transaction)
    }

    /**
     * The titles of a filter: the latest issues of its cids when it names some, else a search of
     * its titles starting with its query; titlesOnly leaves out their dates. (Either screen
     * searches as it opens, whatever automaticSearch says.)
     */
    fun search(router: Router, filter: NewspaperFilter, automaticSearch: Boolean, titlesOnly: Boolean) {
        val args = Bundle()
        // The whole filter travels to the screen as a Parcelable.
        args.putParcelable("filter", filter)
        args.putBoolean("onlyTitles", titlesOnly)
        // An empty cids list opens the title search; any cid opens the latest issues.
        val screen = if (filter.cids.isEmpty()) FilteredSearchController(args) else LatestIssuesController(args)
        router.pushController(RouterTransaction.with(screen))
    }

    /** An article found by a search, in the articles of its issue, then onOpened. */
    fun openArticle(router: Router, article: Article?, topImage: TopImage?, handler: ArticleClickHandler?, anchor: View?,
                    translation: Translation?, onOpened: () -> Unit) {
        // A null article opens nothing, and onOpened is not called.
        article ?: return
        // The service name comes from the current service and is null when there is none.
        openArticles(router, article.id, article.getIssueId(), ServiceLocator.getInstance().serviceManager.getCurrentService()?.name)
        // Called only after the articles screen is pushed.
        onOpened()
    }

    /** Where the reader adds interests to the feed: the search screen, on its interests tab. */
    fun addInterests(router: Router, section: HomeFeedSection) {
        // Right after the push the last backstack entry is the search screen just pushed, so the
        // cast below holds.
        openSearch(router, false, false, null)
        (router.backstack.last().controller as SearchViewController).navigateTo(SearchPagerAdapter.SearchTab.TOPICS)
    }

    /**
     * routerFor needs the activity found for the context to be a MainActivity, or the cast fails.
     */
    companion object {
        /** The main router of the activity a context belongs to. */
        @JvmStatic
        fun routerFor(context: Context): Router = (NavigationHelper.getActivity(context) as MainActivity).router
    }
}
