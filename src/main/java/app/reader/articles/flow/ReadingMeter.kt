/*
 * Keeps the ids read as one string set in its own preferences file. isLimitReached compares that
 * set's size with freeArticles, and the view model checks isEnabled first.
 */
package app.reader.articles.flow

import android.content.Context
import app.di.graph.ServiceLocator

/**
 * Counts the articles a reader without an account on the current service reads, each once, and
 * says when they have read the free ones; the count is kept on the device.
 */
class ReadingMeter(context: Context, private val freeArticles: Int) {

    private val preferences = context.getSharedPreferences("reading_meter", Context.MODE_PRIVATE)

    fun isEnabled(): Boolean =
        freeArticles > 0 && ServiceLocator.getInstance().serviceManager.getCurrentService()?.isAuthorized() != true

    fun countArticle(id: String) {
        // Writes a new set rather than changing the stored one in place, as SharedPreferences
        // requires. A repeated id adds nothing: with 3 free articles, reading a, b, a counts 2.
        preferences.edit().putStringSet(READ, counted() + id).apply()
    }

    fun isLimitReached(): Boolean = counted().size >= freeArticles

    private fun counted(): Set<String> = preferences.getStringSet(READ, null) ?: emptySet()

    companion object {
        private const val READ = "read_articles"
    }
}
