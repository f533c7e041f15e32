/*
 * Builds the feed screen from its view model. Each LiveData the view model exposes is observed,
 * and on change a refresh redraws the title, masthead, issue list and three text sections from the
 * view model's current values. Attaching the screen runs PostLoadAction on the io scheduler.
 * Detaching clears that work and any issue download still running. The list asks for another page
 * when its last row binds, and a tapped issue is downloaded through the view model before the
 * launcher opens the reader.
 */
package app.home.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.model.Newspaper
import app.masthead.Masthead
import app.reader.android.main.ui.library.model.ItemModel
import app.reader.subscribe.BaseFragment
import app.services.reachability.Resource
import app.services.reachability.logging.Logging
import app.util.ServiceLocatorHelper
import com.evsanor.pressreader.android.core.Service
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.DateFormat

/**
 * The feed of a title (args "cid"): its masthead and title, its issues (the next page loads as the
 * last one shows; a tap downloads one and opens it in the reader), its supplements, regional
 * editions and latest news.
 */
class FeedFragment(args: Bundle) : BaseFragment(args) {

    @JvmField
    var titleUrl: String? = null

    /**
     * Created with the fragment but needs the view only when refresh is called.
     */
    @JvmField
    val refreshLayout = Refresher(this)

    private val disposables = CompositeDisposable()

    private val issues = IssuesAdapter()

    /**
     * Created on first access, so the activity must already be attached; ViewModelProvider returns
     * the same instance to later calls for this owner.
     */
    val viewModel: MainViewModel by lazy {
        ViewModelProvider(this, MainViewModelFactory(activity!!.application, args, router)).get(MainViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.viewcontroller_feed, container, false)
        view.findViewById<RecyclerView>(R.id.feed_issues).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = issues
        }
        // Each observer is bound to this owner, so it stops with the owner rather than with the
        // view model.
        val owner = getViewLifecycleOwner()
        viewModel.titleLiveData.observe(owner) { RefreshOnStateLambda(this).invoke(it) }
        viewModel.itemsLiveData.observe(owner) { RefreshOnLoadLambda(this).invoke(it) }
        viewModel.sectionItemsLiveData.observe(owner) { RefreshOnResultLambda(this).invoke(it) }
        viewModel.latestNews.observe(owner) { RefreshOnChangeLambda(this).invoke(it) }
        // These two ignore the changed value and redraw everything from the view model.
        viewModel.newspapersLiveData.observe(owner) { refreshContent() }
        viewModel.currentIssueLiveData.observe(owner) { refreshContent() }
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // PostLoadAction runs off the main thread; a failure is only logged and a success does
        // nothing further.
        disposables.add(Completable.fromAction(PostLoadAction(this))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logging.logger.error("FeedFragment", it) }))
    }

    override fun onDetach(view: View) {
        // Disposes the startup action and any download from openIssue, so their results no longer
        // reach the screen.
        disposables.clear()
        super.onDetach(view)
    }

    fun getService(): Service? = viewModel.getService()

    fun isReady(): Boolean = viewModel.isReady()

    /** Shows the feed's current state. */
    fun refreshContent() {
        // Nothing is drawn when there is no view, for instance when a posted refresh runs after
        // the view was destroyed.
        val view = view ?: return
        val newspaper = viewModel.selectedNewspaper.value
        val title = viewModel.titleLive.value
        // Success shows the title, Error shows its message, and loading or no value yet shows the
        // loading text.
        view.findViewById<TextView>(R.id.feed_title).text = when (title) {
            is Resource.Success -> title.data
            is Resource.Error -> title.message
            else -> getString(R.string.feed_title_loading)
        }
        // The masthead changes only once a newspaper is selected; a missing masthead passes a null
        // url.
        newspaper?.let { Masthead.showMasthead(view.findViewById(R.id.feed_masthead), it.masthead?.url, it.title.orEmpty()) }
        // Replacing the items redraws the whole list, and no resource yet gives an empty list.
        issues.items = viewModel.newspapersResource.value?.data.orEmpty()
        showSection(view.findViewById(R.id.feed_supplements), R.string.feed_supplements, viewModel.newspapersLiveData.value?.map { it.title.orEmpty() })
        showSection(view.findViewById(R.id.feed_regional_editions), R.string.feed_regional_editions, viewModel.sectionsLiveData.value?.map { it.title.orEmpty() })
        showSection(view.findViewById(R.id.feed_latest_news), R.string.feed_latest_news, viewModel.latestNews.value?.data)
    }

    private fun showSection(view: TextView, heading: Int, titles: List<String>?) {
        // A null or empty list hides the section. Otherwise the heading comes first, then one
        // title per line, so the heading plus [A, B] gives three lines.
        view.visibility = if (titles.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.text = (listOf(getString(heading)) + titles.orEmpty()).joinToString("\n")
    }

    /** Shows the feed again once the screen's work is posted. */
    class Refresher(@JvmField val fragment: FeedFragment) {
        /**
         * Queues RefreshRunnable on the view's message queue so the redraw runs after the current
         * main-thread work; without a view nothing is queued.
         */
        fun refresh() {
            fragment.view?.post(RefreshRunnable(this))
        }
    }

    /** Downloads the issue and opens it in the reader once the backend gave it. */
    private fun openIssue(newspaper: Newspaper) {
        // The view model subscribes the download on io; the answer is handled here on the main
        // thread.
        disposables.add(viewModel.downloadIssue(newspaper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) {
                    val launcher = ServiceLocatorHelper.getLauncher("ServiceLocator.getInstance()")
                    // The issue date is formatted with ItemModel's format before it goes into the
                    // reader's args.
                    launcher.open(router, launcher.buildArgs(response.title, response.issueCid,
                        ItemModel.ISSUE_DATE_FORMAT.format(response.issueDate), response.service.name, false), -1)
                }
            }, { Logging.logger.error("FeedFragment", it) }))
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** The issue dates; showing the last one asks for the next page, a tap opens the issue. */
    private inner class IssuesAdapter : RecyclerView.Adapter<Holder>() {
        var items: List<Newspaper> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            (holder.itemView as TextView).text = items[position].date?.let { DateFormat.getDateInstance(DateFormat.LONG).format(it) }
            val issue = items[position]
            holder.itemView.setOnClickListener { openIssue(issue) }
            // Only the last row asks for more, and only while the view model reports another page.
            // loadMore may still decline, for example before loading is ready.
            if (position == items.size - 1 && viewModel.hasNextPage()) {
                viewModel.loadMore()
            }
        }
    }

    companion object {
        @JvmStatic
        fun refresh(fragment: FeedFragment) {
            // Does the same as Refresher.refresh, with a lambda instead of RefreshRunnable.
            fragment.view?.post { fragment.refreshContent() }
        }
    }
}
