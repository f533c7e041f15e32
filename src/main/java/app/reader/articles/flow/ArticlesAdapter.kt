/*
 * A pager adapter whose pages are ArticleDetailsView instances made by an ArticleViewBuilder. Each
 * page binds one article with the current service, and then the builder adds its own setup for
 * that position. In standalone mode the pager shows exactly the one article given at construction
 * and ignores the articles list.
 */
package app.reader.articles.flow

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.reader.home.HomeFeed
import app.services.reachability.model.Article
import app.services.translation.Translator
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

/** Makes the pages of the pager: one article each; a standalone pager has only its own article. */
interface ArticleViewBuilder {
    fun create(): ArticleDetailsView
    fun onBind(view: View, position: Int)
}

class ArticlesAdapter(
    var standalone: Boolean,
    var service: Service?,
    val article: Article,
    val mode: HomeFeed.Mode,
    val builder: ArticleViewBuilder,
    val postTranslation: Translator.PostTranslation?
) : RecyclerView.Adapter<ArticlesAdapter.ViewHolder>() {

    /**
     * Filled from outside; the adapter only reads it, so whoever changes it must notify the
     * adapter.
     */
    val articles: MutableList<Article> = ArrayList()

    class ViewHolder(val detailsView: ArticleDetailsView) : RecyclerView.ViewHolder(detailsView)

    override fun getItemCount() = if (standalone) 1 else articles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = builder.create()
        // Full-size params make each page fill the pager.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.detailsView.bind(if (standalone) article else articles[position], service)
        builder.onBind(holder.detailsView, position)
    }
}
