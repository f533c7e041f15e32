/*
 * Wraps an Article as a list block. Its id is the row type the adapter switches on, its itemId is
 * the key used to drop duplicate rows, and its text is the title.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

import app.reader.articles.model.ItemIdProvider
import app.services.reachability.model.Article

/** The row of one article: its title, its publication and date, and (as displayFilter says) its text. */
class ArticleCardView(val article: Article) : ItemIdProvider {

    /** Whether the card shows the article's text under its title: by default when it has one. */
    var displayFilter: (Article) -> Boolean = { !it.text.isNullOrEmpty() }

    override val id: Int
        get() = TYPE

    override val itemId: Long
        get() = article.id.hashCode().toLong()

    override val text: String?
        get() = article.title

    companion object {
        const val TYPE = 1
    }
}
