/*
 * Collects every request a row or flow of the articles screen can send back to the screen that
 * hosts it, on top of ArticleActionListener. These requests cover opening articles, publications,
 * page sets, comments and collections, as well as sharing, searching, refreshing and closing. Rows
 * call one implementation directly, so a method added here must be added by every implementing
 * screen. Most parameters are nullable, so implementations must cope with a missing article, page
 * set or profile.
 */
package com.app.android.core.reading.flow.callbacks

import android.view.View
import app.catalog.model.Category
import app.reader.articles.pages.PageSet
import app.services.reachability.model.Article
import com.app.android.core.data.articles.TopImage
import com.app.android.core.opinion.Opinion
import com.app.android.core.reading.flow.items.ItemTypes
import com.app.android.core.reading.flow.model.ArticleComment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView
import com.evsanor.pressreader.android.reading.nativeflow.listener.ArticleActionListener
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/** What the rows and flows of an articles screen ask it to do. */
interface ArticlesViewCallbacks : ArticleActionListener {
    fun shareArticle(article: Article?)
    fun openArticleAtPost(article: Article?, initialPost: String?)
    fun searchByCategory(category: Category)
    fun openSearchHome()
    fun openArticleWithImage(article: Article?, topImage: TopImage?)
    fun openPageSet(pageSet: PageSet?, anchor: View?)
    fun handleHomeFeedSection(section: HomeFeedSection?)
    fun setLastArticleDisplayed(view: FlowBlockListView, article: Article?)
    fun refreshArticles()
    fun onOpinion(opinion: Opinion?)
    fun onOpinionTrend(profile: String?)
    fun addInterests(onlyAddInterests: Boolean)
    fun showArticleInfo(article: Article?)
    fun openPublications()
    fun openPublication(np: NewspaperInfo?, isVerticalLayout: Boolean)
    fun openComment(article: Article?, comment: ArticleComment?)
    /**
     * Receives the held row's kind as an ItemTypes.Type together with that row's view.
     */
    fun onItemTypeHeld(id: ItemTypes.Type, v: View)
    fun showCollections(collectionType: String?, collectionValues: MutableList<Collection>?, languageNp: Collection?)
    fun onProfileSelected(profile: String?)
    fun onRefresh()
    fun onDismiss()
    fun onClose()
}
