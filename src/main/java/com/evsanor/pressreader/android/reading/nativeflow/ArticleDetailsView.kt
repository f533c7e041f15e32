/*
 * Shows one article and loads the profile of its source. The constructor inflates the layout and
 * wires the image, reload, tools and disclaimer taps. bind must come first, because article is
 * lateinit and reload, updateView and setupCoordinator all read it. bind picks the source service
 * and then calls reload. reload runs the profile request off the main thread and hands the result
 * to DetailsRefreshConsumer, or on error clears the profile and calls updateView. updateView draws
 * the masthead and the follow button from whatever profile holds. The one open request lives in
 * disposables, which reload and detaching both clear.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import app.di.graph.ServiceLocator
import app.masthead.Masthead
import app.navigation.NavigationHelper
import app.reader.articles.DetailsRefreshConsumer
import app.reader.articles.FollowClickListener
import app.reader.articles.GalleryDismissListener
import app.reader.articles.ImageWidthUpdater
import app.reader.articles.ReloadClickListener
import app.reader.articles.ToolsClickListener
import app.reader.articles.TranslationDisclaimerListener
import app.services.reachability.model.Article
import app.services.reachability.profile.ProfileInfo
import app.services.reachability.requests.ServiceRequest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.simple.ArticleGallery
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * One article in full: its image, title and text, the profile of its source (which the reader
 * follows or not), and buttons to reload it and show its tools.
 */
open class ArticleDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val toolbar: Toolbar? = null,
    private val bottomToolbar: View? = null,
    private val lifecycleOwner: LifecycleOwner? = null
) : FrameLayout(context, attrs) {

    /** What the view asks its screen to do. */
    interface Listener {
        fun onShowPage(article: Article)
        fun onShare(article: Article)
        fun onShowDetails(article: Article)
    }

    /** The profile of the article's source, once loaded. */
    @JvmField
    var profile: ProfileInfo? = null

    /** The service the article comes from. */
    @JvmField
    var source: Service? = null

    /**
     * Reading it before the first bind throws UninitializedPropertyAccessException.
     */
    lateinit var article: Article
        private set

    /**
     * Replaced on every bind, so each article gets its own tracker and its own reading flag.
     */
    var readingTracker: ReadingTracker? = null

    private var listener: Listener? = null
    private var newspaperMode = false
    private var pdfController: PdfDocumentController? = null
    private var explicitHashtag: String? = null
    /**
     * Holds at most the current profile request, because reload clears it before adding a new one.
     */
    private val disposables = CompositeDisposable()

    private val image: ImageView
    private val follow: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.article_details, this)
        image = findViewById(R.id.article_image)
        follow = findViewById(R.id.article_follow)
        // The gallery gets whatever drawable the image holds at tap time, which may still be this
        // placeholder.
        image.setImageDrawable(PLACEHOLDER)
        image.setOnClickListener {
            val gallery = ArticleGallery(context, image.drawable)
            gallery.setOnDismissListener(GalleryDismissListener(gallery))
            gallery.show()
        }
        findViewById<View>(R.id.article_reload).setOnClickListener(ReloadClickListener(this))
        findViewById<View>(R.id.article_tools).setOnClickListener(ToolsClickListener(this))
        findViewById<View>(R.id.translation_disclaimer).setOnClickListener(TranslationDisclaimerListener(this))
        // Posted to the UI thread's queue rather than run inside the constructor, where the view's
        // width is still 0.
        post(ImageWidthUpdater(this))
    }

    /** Shows the article, from the service given (else the one of its issue). */
    fun bind(article: Article, service: Service?) {
        this.article = article
        val store = ServiceLocator.getInstance().serviceManager
        // The first non-null value wins: the given service, then the service named by the issue,
        // then the current one.
        source = service ?: store.findService(article.issueInfo?.getInfo()?.serviceName) ?: store.getCurrentService()
        // The activity may be null, in which case the tracker's start never tracks.
        readingTracker = ReadingTracker(article, NavigationHelper.getActivity(context))
        // Set again on each bind, so the follow button acts on the newly bound article's id.
        follow.setOnClickListener(FollowClickListener(this, article.id))
        findViewById<TextView>(R.id.article_title).text = article.title
        findViewById<TextView>(R.id.article_text).text = article.text
        // Until the response arrives, the follow button keeps its previous state.
        reload()
    }

    /** Loads the profile of the article's source again. */
    fun reload() {
        // With no cid or no source it returns before clearing disposables, so an earlier request
        // stays subscribed and profile keeps its value.
        val cid = article.issueInfo?.cid ?: return
        val request = ServiceRequest(source ?: return, "profiles")
        request.uriBuilder.appendQueryParameter("cid", cid)
        // Disposing the earlier request stops its late response from overwriting the profile of
        // the current article.
        disposables.clear()
        // The request and the JSON parsing both run on the io scheduler, because map comes before
        // observeOn. Only the result, or the error lambda that nulls the profile and redraws, runs
        // on the main thread.
        disposables.add(request.execute().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map { ProfileInfo.fromJson(it.asJsonObject) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DetailsRefreshConsumer(this)) { profile = null; updateView() })
    }

    fun updateView() {
        // A local copy lets the nullable property be smart-cast, and it keeps one value for the
        // whole redraw.
        val profile = profile
        // the source's masthead, where its title's catalog entry has one, else its name
        val title = article.issueInfo?.cid?.let { ServiceLocator.getInstance().titleRepository.findByCid(it) }
        // The name falls back from the profile's name, to the issue's name, to an empty string.
        Masthead.showMasthead(findViewById(R.id.article_source), title?.masthead?.url, profile?.name ?: article.issueInfo?.name.orEmpty())
        // The follow button is hidden while the profile is not loaded and after a failed load.
        follow.visibility = if (profile == null) View.GONE else View.VISIBLE
        // Only an explicit true shows "following"; false or a missing profile shows "follow".
        follow.setText(if (profile?.following == true) R.string.following else R.string.follow)
    }

    fun getUserNotification() = UserNotification

    fun showTools() {
        bottomToolbar?.visibility = View.VISIBLE
        bottomToolbar?.translationY = 0f
    }

    fun setImageWidth(width: Int) {
        // Assigning layoutParams again, rather than only changing its width field, makes the view
        // request a new layout.
        image.layoutParams = image.layoutParams.apply { this.width = width }
    }

    /**
     * The width inside the padding, which is the widest the image can be.
     */
    fun getImageMaxWidth(): Int = width - paddingLeft - paddingRight

    fun setNewspaperMode(newspaperMode: Boolean) {
        this.newspaperMode = newspaperMode
    }

    fun setPdfController(controller: PdfDocumentController?) {
        pdfController = controller
    }

    fun setExplicitHashtag(hashtag: String?) {
        explicitHashtag = hashtag
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** The toolbar over the view names the article's source. */
    fun setupCoordinator(toolbar: Toolbar) {
        // With no issue name, the toolbar title is set to null.
        toolbar.title = article.issueInfo?.name
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here stops a profile response from reaching a view that is no longer attached.
        disposables.clear()
    }

    /** Tells analytics the article is read while its page is in front. */
    class ReadingTracker(private val article: Article, private val activity: Activity?) {
        /**
         * Makes start report once per start–stop cycle. For example, start, start, stop, start
         * tracks twice.
         */
        private var reading = false

        fun start() {
            // Without an activity, the flag stays false and nothing is ever tracked.
            if (!reading && activity != null) {
                reading = true
                ServiceLocator.getInstance().analyticsManager.trackArticleTextScreen(activity, article)
            }
        }

        fun stop() {
            reading = false
        }
    }

    /** Short messages to the reader. */
    object UserNotification {
        /**
         * A null title leaves the message alone; otherwise the title and message are joined by a
         * line break. The Toast is only built here, so the caller has to show it.
         */
        fun create(context: Context, title: String?, message: String): Toast =
            Toast.makeText(context, listOfNotNull(title, message).joinToString("\n"), Toast.LENGTH_LONG)
    }

    /** The view as a popup over the feed. */
    class PopupArticleDetailsView(context: Context, attrs: AttributeSet?, toolbar: Toolbar, bottomToolbar: View, lifecycleOwner: LifecycleOwner) :
        ArticleDetailsView(context, attrs, toolbar, bottomToolbar, lifecycleOwner)

    companion object {
        /** What stands in for an image until it loads. */
        @JvmField
        val PLACEHOLDER = ColorDrawable(Color.LTGRAY)
    }
}
