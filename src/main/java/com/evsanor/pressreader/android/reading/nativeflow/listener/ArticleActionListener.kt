package com.evsanor.pressreader.android.reading.nativeflow.listener

import android.view.View
import app.services.reachability.model.Article
import com.app.android.core.reading.flow.items.ItemTypes
import java.util.Date

/** What a row of an article list asks its screen to do. */
interface ArticleActionListener {

    /** A tap on an article: open it over the list, next to the row. */
    fun openArticleInline(article: Article?, anchor: View?)

    /** A long tap on an article: its actions. */
    fun showArticleActions(article: Article?, anchor: View?)

    /** A tap on a row of that kind, such as a header's "see all". */
    fun onItemTypeClicked(id: ItemTypes.Type, v: View, category: String?, title: String?, date: Date?)
}
