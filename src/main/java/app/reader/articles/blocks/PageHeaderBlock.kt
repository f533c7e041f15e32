/*
 * List items that give a view type through id, a stable item id through itemId, and a text. A page
 * header's item id is its page number negated, so page 4's header is -4.
 */
package app.reader.articles.blocks

import app.reader.articles.model.ItemIdProvider

/** The head of a page's articles in a list. */
class PageHeaderBlock(val pageNumber: Int, override val text: String?) : ItemIdProvider {
    override val id: Int
        get() = TYPE

    override val itemId: Long
        get() = -pageNumber.toLong()

    companion object {
        const val TYPE = 6
    }
}

/** Articles shown together in one row. */
class CompositeArticlesBlock(val articles: List<com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView>) : ItemIdProvider {
    override val id: Int
        get() = 2

    /**
     * A composite row takes its item id and text from its first article, so it needs at least one
     * article; first() throws NoSuchElementException on an empty list.
     */
    override val itemId: Long
        get() = articles.first().itemId

    override val text: String?
        get() = articles.first().text
}
