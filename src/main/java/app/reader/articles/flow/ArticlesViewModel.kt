/*
 * Picks a service at creation and checks the reading meter once. When it has both a service and an
 * issue id, it starts a Loader that fetches the issue's feed. The Loader flattens the feed's
 * collections into one list of articles, stamps each article with its collection's name and the
 * feed's issue, and keeps them in a Feed that remembers a load succeeded. Results and progress go
 * out through LiveData, and onCleared disposes any load still running.
 */
package app.reader.articles.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di.graph.ServiceLocator
import app.services.reachability.issues.Issue
import app.services.reachability.model.Article
import com.evsanor.pressreader.android.core.Service
import com.freerange360.mpp.ThisIsLondon.R
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The articles of an issue's feed, paged one by one, from the service the issue is on; with the
 * reading meter, which limits how many articles an unsigned reader reads.
 */
class ArticlesViewModel(issueId: String?, serviceName: String?) : ViewModel() {

    enum class State { Loading, Loaded, Failed }

    val articles = MutableLiveData<List<Article>>()
    val articleMissing = MutableLiveData<Boolean>()
    val limitReached = MutableLiveData<Boolean>()
    val state = MutableLiveData<State>()
    val service = MutableLiveData<Service?>()
    /** The ad to show between articles: there is no ad network here, so none. */
    val advertisement = MutableLiveData<Any?>(null)

    val readingMeter = ReadingMeter(ServiceLocator.getInstance().context,
            ServiceLocator.getInstance().context.resources.getInteger(R.integer.reading_meter_free_articles))

    private val disposables = CompositeDisposable()

    var loader: Loader? = null

    init {
        val store = ServiceLocator.getInstance().serviceManager
        // A name that matches no service falls back to the current service. With neither, no
        // loader is made and state stays null.
        val current = store.findService(serviceName) ?: store.getCurrentService()
        service.value = current
        // Once reached, the limit holds for every article opened after it.
        limitReached.value = readingMeter.isEnabled() && readingMeter.isLimitReached()
        if (current != null && issueId != null) {
            loader = Loader(current, issueId).also { it.loadMore() }
        }
    }

    fun trackNavigation(action: String, direction: String, article: Article) =
        ServiceLocator.getInstance().analyticsManager.trackStoriesNavigation(action, direction, article, false)

    /** Loads the issue's feed; the feed is one page, so it loads once. */
    inner class Loader(private val service: Service, private val issueId: String) {
        val feed = Feed()

        fun loadMore() {
            // Skips while a load runs or after a load succeeded. A failed load leaves loaded
            // false, so a later call tries again.
            if (feed.loaded || state.value == State.Loading) return
            state.value = State.Loading
            disposables.add(ServiceLocator.getComponent().readerRepository().getFeed(service, issueId)
                .map { json ->
                    val issue = issueOf(json.asJsonObject.getAsJsonObject("issue"))
                    // Collections and their articles keep the feed's order: two collections of 3
                    // and 2 articles give one list of 5.
                    json.asJsonObject.getAsJsonArray("collections").map { it.asJsonObject }.flatMap { collection ->
                        collection.getAsJsonArray("articles").map { item ->
                            Article.fromJson(item.asJsonObject).apply {
                                // An article whose issueInfo is null gets neither the collection
                                // name nor the issue.
                                issueInfo?.name = collection.get("name").asString
                                issueInfo?.issue = issue
                            }
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loaded ->
                    feed.add(loaded)
                    // This runs on the main thread, after observeOn, so the LiveData values can be
                    // set directly.
                    articles.value = feed.items()
                    state.value = State.Loaded
                }, { state.value = State.Failed }))
        }

        /** The issue the feed is of (its "issue" block), on the loader's service. */
        private fun issueOf(about: JsonObject) = Issue().apply {
            // Every one of these fields must be in the issue block. A missing one fails the map,
            // and state ends as Failed.
            issueId = about.get("issueId").asString
            serviceName = service.name
            restricted = about.get("restricted").asBoolean
        }
    }

    class Feed {
        private val items = ArrayList<Article>()
        var loaded = false

        fun add(articles: List<Article>) {
            items.addAll(articles)
            loaded = true
        }

        /**
         * Returns the backing list itself, not a copy.
         */
        fun items(): List<Article> = items
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
