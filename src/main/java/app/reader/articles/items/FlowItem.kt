/*
 * A row holds its content as an ItemIdProvider, which may be null; the two subclasses only fix
 * which kind of content a row is built from.
 */
package app.reader.articles.items

import app.reader.articles.blocks.CompositeArticlesBlock
import app.reader.articles.model.ItemIdProvider
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView

/** A row of a reading flow's list. */
open class FlowItem(val content: ItemIdProvider?)

class ArticleCardFlowItem(card: ArticleCardView) : FlowItem(card)

class CompositeFlowItem(block: CompositeArticlesBlock) : FlowItem(block)
