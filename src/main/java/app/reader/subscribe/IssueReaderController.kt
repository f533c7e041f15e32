/*
 * Opens an issue from a feed. The view starts as a progress bar while the feed for the chosen
 * service is fetched and load() turns it into an Issue plus an ArticleDataProvider. On the main
 * thread, show() replaces the progress with a NativeSmartFlow, or failed() replaces it with an
 * error view. The flow is kept in a field and released, with the pending load dropped, when the
 * view is destroyed.
 */
package app.reader.subscribe

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.catalog.model.CatalogManager
import app.di.graph.ServiceLocator
import app.reader.articles.SmartFlowAdapter
import app.reader.articles.data.ArticleDataProvider
import app.reader.articles.data.IssueLayout
import app.reader.articles.data.MyLibraryItem
import app.reader.articles.data.PageLayout
import app.reader.articles.data.ReaderIssue
import app.reader.articles.pages.PageSet
import app.services.reachability.AppStorage
import app.services.reachability.issues.Issue
import app.services.reachability.model.Article
import app.services.reachability.model.ArticleIssueInfo
import app.services.reachability.model.ArticlePage
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow
import com.evsanor.pressreader.android.reading.nativeflow.flows.TextViewFeedView
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The reader of an issue (args from NavigationHelper: issue_id, with issue_article_id or
 * issue_page, and service_url): its text feed, at the article's page; with issue_pages (page numbers,
 * comma-separated) the flow of those pages over it.
 */
class IssueReaderController(args: Bundle) : BaseFragment(args) {

    private val disposables = CompositeDisposable()
    private var flow: NativeSmartFlow? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val root = FrameLayout(container.context)
        root.addView(ProgressBar(container.context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val store = ServiceLocator.getInstance().serviceManager
        // The service whose base URL matches service_url, else the current one; with neither, the
        // view keeps its progress bar and nothing loads.
        val service = store.getServices().firstOrNull { it.baseUrl == args.getString("service_url") } ?: store.getCurrentService() ?: return root
        // load() sits before observeOn, so it runs on the thread the feed emits on, and anything
        // it throws ends in failed().
        disposables.add(ServiceLocator.getComponent().readerRepository().getFeed(service, args.getString("issue_id"))
            .map { load(it, service) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (issue, data) -> show(root, issue, data) }, { failed(root, it) }))
        return root
    }

    /** The issue and its articles from the feed, with the catalog's entry of its title loaded. */
    private fun load(json: JsonElement, service: Service): Pair<Issue, ArticleDataProvider> {
        val feed = json.asJsonObject
        val about = feed.getAsJsonObject("issue")
        val issue = Issue()
        // Gson's get returns null for a missing key, so a feed without issueId, restricted, cid or
        // title fails here and the error view shows.
        issue.issueId = about.get("issueId").asString
        issue.serviceName = service.name
        issue.restricted = about.get("restricted").asBoolean
        issue.radioSupported = service.radioSupported
        issue.issueInfo = ArticleIssueInfo().apply {
            cid = about.get("cid").asString
            // This parse form returns null rather than throwing on an unreadable date.
            date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(about.get("date").asString, ParsePosition(0))
            name = about.get("title").asString
            this.issue = issue
        }
        val info = issue.issueInfo
        // Its result is unused and any failure is swallowed, so the issue opens either way.
        runCatching { CatalogManager.get(service).titles() }
        val mastheads = AppStorage.getDir("mastheads")
        info.myLibraryItem = MyLibraryItem(info.cid, info.name, service.name, File(mastheads, info.cid + ".png"))
        val articles = feed.getAsJsonArray("collections").flatMap { it.asJsonObject.getAsJsonArray("articles") }
            .map { item -> Article.fromJson(item.asJsonObject).also { it.issueInfo = info } }
        // Pages run up to the highest page any article is on: articles on pages 3, 7 and 12 give a
        // layout of pages 1 to 12, and no articles give one page.
        val pages = articles.maxOfOrNull { it.page.number } ?: 1
        val reader = ReaderIssue(info.date, info.name, PageLayout((1..pages).map { ArticlePage(it) }))
        // The page of the article named by issue_article_id wins; otherwise issue_page, default 1,
        // is clamped, so issue_page 40 of 12 pages opens page 12.
        reader.currentPage = articles.firstOrNull { it.id == args.getString("issue_article_id") }?.page?.number
            ?: args.getInt("issue_page", 1).coerceIn(1, pages)
        return issue to ArticleDataProvider(reader, IssueLayout(info.myLibraryItem!!), articles)
    }

    private fun show(root: FrameLayout, issue: Issue, data: ArticleDataProvider) {
        val flow = NativeSmartFlow(root.context, issue)
        val feed = TextViewFeedView(data, flow, flow, null, SmartFlowAdapter(flow), null, null)
        // The flow and the feed view reference each other, and the feed becomes the flow's child.
        flow.textViewFeed = feed
        flow.addView(feed)
        root.removeAllViews()
        root.addView(flow)
        this.flow = flow
        // the issue is open: the trackers hear of it (Kym sends its payload, or keeps it while offline)
        ServiceLocator.getInstance().analyticsManager.trackIssueOpened(issue)
        // issue_pages "3, 5,7" becomes the set {3, 5, 7}; entries are trimmed and duplicates
        // merge.
        args.getString("issue_pages")?.let { pages -> flow.openPageSet(PageSet(issue.issueId, pages.split(',').map { it.trim().toInt() }.toSet())) }
    }

    /** The feed did not load: its error in place of the progress (the load has no retry). */
    private fun failed(root: FrameLayout, error: Throwable) {
        val status = LoadingStatusView(root.context, null)
        status.showMessage(error.message)
        root.removeAllViews()
        root.addView(status)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // clear(), not dispose(), so a recreated view can add its own load; a feed arriving after
        // this never reaches show() on the old view.
        disposables.clear()
        flow?.release()
        flow = null
    }
}
