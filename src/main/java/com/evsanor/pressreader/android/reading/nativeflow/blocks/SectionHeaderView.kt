/*
 * A block for one results-group header. The header type gives the row its itemId.
 */
package com.evsanor.pressreader.android.reading.nativeflow.blocks

import app.reader.articles.model.ItemIdProvider

/** The header row above a group of search results, with its "see all". */
class SectionHeaderView(val type: Type) : ItemIdProvider {

    enum class Type { SEARCH_STORIES, SEARCH_INTERESTS, SEARCH_PUBLICATIONS }

    override val id: Int
        get() = TYPE

    override val itemId: Long
        get() = type.ordinal.toLong()

    override val text: String?
        get() = null

    companion object {
        const val TYPE = 2
    }
}
