/*
 * Shows an article's search key as a tappable line. bind hides the line when the article has none.
 * The tap goes to SimpleArticleClickListener, given this view and the article.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.reader.articles.SimpleArticleClickListener
import app.search.SearchParams
import app.services.reachability.model.Article
import com.freerange360.mpp.ThisIsLondon.R

/** An article as text, with its search key (the title it is from) as a link that searches it. */
class SimpleArticleView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface SearchListener {
        fun onSearch(params: SearchParams)
    }

    /**
     * Held for whoever handles the search; bind itself does not read it.
     */
    @JvmField
    var searchListener: SearchListener? = null

    fun bind(article: Article) {
        findViewById<TextView>(R.id.article_search_key).apply {
            text = article.searchKey?.value
            visibility = if (article.searchKey == null) View.GONE else View.VISIBLE
            // Set even when the line is hidden, so a key that appears on a later bind needs no new
            // wiring.
            setOnClickListener(SimpleArticleClickListener(this@SimpleArticleView, article))
        }
    }
}
