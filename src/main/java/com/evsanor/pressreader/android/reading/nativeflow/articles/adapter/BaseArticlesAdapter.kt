/*
 * Backs a paged article list. Its rows are mData, plus one placeholder row at the end while
 * isLoadingNextPage is true. Each row's view type is its block's id, or PLACEHOLDER for that extra
 * row. Binding near the end asks for the next page once per list length, which pagedAt tracks.
 * When results arrive, convertToViewFlowBlocks resets the paging for a new query, drops the old
 * article rows, clears the loading flag and returns the deduplicated blocks. The caller then puts
 * those blocks into mData and notifies the adapter.
 */
package com.evsanor.pressreader.android.reading.nativeflow.articles.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.articles.feed.AdapterContext as ArticlePreviewLayoutManager
import app.reader.articles.model.ItemIdProvider
import com.app.android.core.reading.flow.items.ItemTypes
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.common.ArticleList
import com.evsanor.pressreader.android.reading.nativeflow.PdfDocumentController
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.evsanor.pressreader.android.reading.nativeflow.blocks.SectionHeaderView
import com.evsanor.pressreader.android.reading.nativeflow.layout.ViewFlowBlock
import com.evsanor.pressreader.android.reading.nativeflow.listener.ArticleActionListener
import com.evsanor.pressreader.android.reading.nativeflow.loader.ArticleLoader
import com.evsanor.pressreader.android.reading.nativeflow.viewholders.ArticleLayoutOptions
import com.evsanor.pressreader.android.reading.nativeflow.viewholders.BlockViewHolder
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.disposables.CompositeDisposable
import java.text.DateFormat

/**
 * A list of article blocks (mData): article cards and section headers, a placeholder row at the
 * end while the next page loads. Binding one of the last rows asks for the next page.
 */
open class BaseArticlesAdapter(
    private val loader: ArticleLoader,
    private val layoutOptions: ArticleLayoutOptions,
    private val listener: ArticleActionListener,
    private val source: PdfDocumentController?,
    private val articlePreviewLayoutManager: ArticlePreviewLayoutManager,
    private val mode: ArticleList.Mode,
    /** Cards show the article's whole text, not its first lines. */
    private val showFullText: Boolean,
    /** What the default loadNextPage does. */
    private val onLoadMore: () -> Unit,
    /** The rows the list starts with. */
    initialItems: List<ItemIdProvider>?
) : RecyclerView.Adapter<BlockViewHolder<*>>() {

    /**
     * A null initial list gives an empty list.
     */
    val mData = ArrayList<ViewFlowBlock>(initialItems.orEmpty().map { ViewFlowBlock(it) })
    val subscriptions = CompositeDisposable()
    val pendingRequests = CompositeDisposable()
    /**
     * Must already be true when onLoadingStarted runs, so that getItemCount includes the row being
     * inserted.
     */
    var isLoadingNextPage = false

    private var query: String? = null
    /**
     * The size of mData when the last next-page request fired; 0 means none has fired since the
     * query changed.
     */
    private var pagedAt = 0

    /**
     * For example, 10 blocks while loading give 11 rows, and position 10 is the placeholder.
     */
    override fun getItemCount(): Int = mData.size + if (isLoadingNextPage) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < mData.size) mData[position].view.id else PLACEHOLDER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        // Only the header type gets the header layout; every other type is inflated as a card.
        return if (viewType == SectionHeaderView.TYPE) {
            HeaderHolder(inflater.inflate(R.layout.search_section_header, parent, false))
        } else {
            CardHolder(inflater.inflate(R.layout.article_card, parent, false))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BlockViewHolder<*>, position: Int) {
        // The placeholder row is never bound to a model.
        if (position < mData.size) {
            (holder as BlockViewHolder<ItemIdProvider>).bind(loader.service, mData[position].view, listener, source,
                articlePreviewLayoutManager, mode)
        }
        // Asked once per length of the list, after the layout: a page that adds no rows ends the paging.
        if (position >= itemCount - 3 && mData.size > pagedAt) {
            // For example, with 20 blocks and no loading, binding position 17 fires and sets
            // pagedAt to 20, so 18 and 19 do not fire. After a page brings the size to 40,
            // position 37 fires. A page that adds nothing leaves the size at 20, and nothing fires
            // again.
            pagedAt = mData.size
            // Posted because binding runs inside a RecyclerView layout pass, and changing the
            // adapter from there throws an IllegalStateException.
            holder.itemView.post { loadNextPage() }
        }
    }

    override fun onViewRecycled(holder: BlockViewHolder<*>) {
        // Lets the holder drop the listeners that keep its article.
        holder.unbind()
    }

    /**
     * The blocks of a result's items, each once. The result holds all its pages, so the article
     * rows shown before go; a new query starts the paging again. The placeholder of a loading page
     * goes too.
     */
    fun convertToViewFlowBlocks(list: List<ItemIdProvider>, query: String, tokens: List<String>?): List<ViewFlowBlock> {
        // The same query keeps pagedAt, so paging goes on from where it was.
        if (query != this.query) {
            this.query = query
            pagedAt = 0
        }
        // Only article rows are removed; section headers stay in mData. Nothing is notified here,
        // so the caller must notify the adapter of the change.
        mData.removeAll { it.view is ArticleCardView }
        // The placeholder row stops being counted from here on.
        isLoadingNextPage = false
        // Keeps the first of each itemId, so [a, b, a2] with a and a2 sharing an id gives blocks
        // for a and b. The blocks are returned, not added to mData.
        return list.distinctBy { it.itemId }.map { ViewFlowBlock(it) }
    }

    /**
     * A hook for subclasses; by default it returns the blocks unchanged.
     */
    open fun prepareBlocks(result: List<ViewFlowBlock>): List<ViewFlowBlock> = result

    open fun loadNextPage() = onLoadMore()

    /** The placeholder row appears at the end. */
    fun onLoadingStarted() {
        // Position mData.size is the placeholder's, and it is only counted once isLoadingNextPage
        // is true.
        notifyItemInserted(mData.size)
    }

    private inner class CardHolder(view: View) : BlockViewHolder<ArticleCardView>(view) {
        override fun bind(service: Service, model: ArticleCardView, listener: ArticleActionListener,
                          source: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                          mode: ArticleList.Mode) {
            val article = model.article
            itemView.findViewById<TextView>(R.id.article_title).text = article.title
            // Only the parts present are joined, so with no date the line reads "issue name ·
            // author".
            itemView.findViewById<TextView>(R.id.article_source).text = listOfNotNull(article.issueInfo?.name,
                article.issueInfo?.date?.let { DateFormat.getDateInstance().format(it) }, article.author).joinToString(" · ")
            itemView.findViewById<TextView>(R.id.article_text).apply {
                text = article.text
                // An adapter-wide choice: full text, or at most three lines.
                maxLines = if (showFullText) Int.MAX_VALUE else 3
                // The card's own filter decides; by default the text is hidden when it is empty.
                visibility = if (model.displayFilter(article)) View.VISIBLE else View.GONE
            }
            itemView.setOnClickListener { listener.openArticleInline(article, it) }
            // Returning true consumes the long press, so a click does not follow it.
            itemView.setOnLongClickListener { listener.showArticleActions(article, it); true }
        }

        override fun unbind() {
            // Drops the click listener that holds the article.
            itemView.setOnClickListener(null)
        }
    }

    private inner class HeaderHolder(view: View) : BlockViewHolder<SectionHeaderView>(view) {
        override fun bind(service: Service, model: SectionHeaderView, listener: ArticleActionListener,
                          source: PdfDocumentController?, articlePreviewLayoutManager: ArticlePreviewLayoutManager,
                          mode: ArticleList.Mode) {
            // The when covers every value of the enum, so adding a new Type will not compile until
            // it has a branch here.
            val (title, type) = when (model.type) {
                SectionHeaderView.Type.SEARCH_STORIES -> R.string.search_stories to ItemTypes.Type.Articles
                SectionHeaderView.Type.SEARCH_INTERESTS -> R.string.search_interests to ItemTypes.Type.Interests
                SectionHeaderView.Type.SEARCH_PUBLICATIONS -> R.string.search_publications to ItemTypes.Type.BrowsePublications
            }
            itemView.findViewById<TextView>(R.id.section_title).setText(title)
            itemView.findViewById<View>(R.id.section_see_all).setOnClickListener {
                // The header passes no category, title or date.
                listener.onItemTypeClicked(type, it, null, null, null)
            }
        }

        override fun unbind() {
        }
    }

    companion object {
        /**
         * Kept apart from the card type 1 and the header type 2, so the extra row cannot collide
         * with a real block type.
         */
        const val PLACEHOLDER = -5
    }
}
