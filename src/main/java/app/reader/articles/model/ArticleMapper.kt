package app.reader.articles.model

import app.services.reachability.model.Article
import com.evsanor.pressreader.android.reading.nativeflow.blocks.ArticleCardView
import com.google.gson.JsonObject

/** Makes the row of an article from its JSON (Article.fromJson). */
class ArticleMapper {

    /** An article as the articles call gives it. */
    fun parse(json: JsonObject): ItemIdProvider? = parseItem(json, false)

    /** An article as a search gives it; a hit with no id is no article. */
    fun parseItem(json: JsonObject, fromSearch: Boolean): ItemIdProvider? =
        Article.fromJson(json).takeIf { it.id != null }?.let { ArticleCardView(it) }
}
