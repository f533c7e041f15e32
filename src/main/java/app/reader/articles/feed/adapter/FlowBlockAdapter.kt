/*
 * Flattens the loaded articles into one list of rows once, when constructed, and serves that list
 * to a RecyclerView. A row's content id is its view type, and the view type picks the layout. The
 * content's class then decides how the row is filled. The list never changes afterwards.
 */
package app.reader.articles.feed.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.articles.blocks.PageHeaderBlock
import app.reader.articles.data.ArticleDataProvider
import app.reader.articles.dialogs.TextSizeDialog
import app.reader.articles.feed.AdapterContext
import app.reader.articles.items.ArticleCardFlowItem
import app.reader.articles.items.FlowItem
import app.reader.articles.listener.ArticleListListener
import app.reader.model.ReadingFlow
import app.services.reachability.model.Article
import com.evsanor.pressreader.android.reading.nativeflow.PdfDocumentController
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.freerange360.mpp.ThisIsLondon.R

/**
 * The rows of an issue's articles, page by page: a page's head, then its articles (with their text
 * when showText); a tap on an article goes to the listener. onData runs once the list shows them.
 */
class FlowBlockAdapter(
    dataProvider: ArticleDataProvider,
    val flowType: ReadingFlow.FlowType,
    private val listener: ArticleListListener?,
    val pdfProvider: PdfDocumentController?,
    val adapterContext: AdapterContext?,
    private val showText: Boolean,
    private val onData: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Articles with no page count as page 1, and the sorted map orders pages from low to high.
     * Example: articles on pages 3, none and 3 give head 1, the second article, head 3, the first
     * article, the third article.
     */
    val data: List<FlowItem> = dataProvider.loadedArticles.groupBy { it.page?.number ?: 1 }.toSortedMap().flatMap { (page, articles) ->
        listOf(FlowItem(PageHeaderBlock(page, null))) + articles.map { ArticleCardFlowItem(ArticleCardView(it)) }
    }

    /**
     * Head rows never match, since their content is not an ArticleCardView; the result is -1 when
     * no row holds the article.
     */
    fun positionOf(article: Article): Int = data.indexOfFirst { (it.content as? ArticleCardView)?.article?.id == article.id }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].content?.id ?: 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = onData()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only content whose id equals PageHeaderBlock.TYPE gets the head layout; every other id,
        // including 0 for a row without content, gets the card layout.
        val layout = if (viewType == PageHeaderBlock.TYPE) R.layout.flow_page_header else R.layout.flow_article_card
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The head layout's root must be a TextView, because the view is cast to one.
        when (val content = data[position].content) {
            is PageHeaderBlock -> (view as TextView).text = view.context.getString(R.string.page_number, content.pageNumber)
            is ArticleCardView -> {
                view.findViewById<TextView>(R.id.card_title).text = content.article.title
                view.findViewById<TextView>(R.id.card_text).apply {
                    text = content.article.text
                    // The text shows only when the adapter was built with showText and the card's
                    // own filter accepts the article.
                    visibility = if (showText && content.displayFilter(content.article)) View.VISIBLE else View.GONE
                    // The size is read from preferences on every bind, so a new pick applies to
                    // rows bound after it.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeDialog.textSize(context).toFloat())
                }
                view.setOnClickListener { listener?.openArticle(content.article) }
            }
        }
    }
}
