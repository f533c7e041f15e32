/*
 * Holds one service's titles, its categories and the error of its last load. update fills them by
 * fetching the catalog, parsing every title and recording each title's row in the app database.
 * The fields are volatile, so other threads see each load's results. update is synchronized, so
 * concurrent loads of one catalog run one after the other.
 */
package app.catalog.model

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.di.graph.ServiceLocator
import app.services.reachability.requests.CatalogRequests
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The titles and categories of one service, as its backend last listed them. Nothing is in it until
 * a load has been tried; a failed load keeps the titles loaded before.
 */
class Catalog(val service: Service) {

    @Volatile
    var newspapers: List<Newspaper>? = null
        private set

    @Volatile
    var categories: List<Category> = emptyList()
        private set

    /** Why the last load failed, or null. */
    @Volatile
    var error: Exception? = null
        private set

    /** A load is running. */
    @JvmField
    @Volatile
    var isPending = false

    /** Nothing in the catalog yet: no load has ended. */
    fun isEmpty(): Boolean = newspapers == null && error == null

    fun isUpdating(): Boolean = isPending

    /**
     * Stays true after a failed first load, since only a successful one sets newspapers.
     */
    fun needsUpdate(): Boolean = newspapers == null

    /** Loads the catalog from the service's backend; returns the error text, "" when it loaded. */
    @Synchronized
    fun update(): String {
        isPending = true
        try {
            val json = CatalogRequests.fetch(service)
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            // Categories are replaced before the titles are parsed, so a title that fails to parse
            // leaves the new categories beside the previous titles.
            categories = json.getAsJsonArray("categories")?.map {
                val item = it.asJsonObject
                Category(item.get("id")?.asString, item.get("name").asString)
            }.orEmpty()
            newspapers = json.getAsJsonArray("titles")?.mapIndexed { index, it -> parse(it.asJsonObject, index, format) }.orEmpty()
            // the service's titles, where their featured marks are kept
            ServiceLocator.getInstance().databaseHelper.getDatabase()?.let { db ->
                newspapers?.forEach {
                    val row = ContentValues().apply { put("cid", it.cid); put("service_id", service.id); put("title", it.title) }
                    // CONFLICT_IGNORE skips a row that breaks a constraint of the table instead of
                    // replacing it, so rows already stored stay as they are.
                    db.insertWithOnConflict("newspapers", null, row, SQLiteDatabase.CONFLICT_IGNORE)
                }
            }
            error = null
            return ""
        } catch (e: Exception) {
            error = e
            // A failure with no message also returns an empty string, as success does, so read
            // error to tell them apart.
            return e.message.orEmpty()
        } finally {
            isPending = false
        }
    }

    /** The titles, loaded first when no load has succeeded; throws when that load fails. */
    fun titles(): List<Newspaper> {
        newspapers?.let { return it }
        update()
        return newspapers ?: throw error!!
    }

    private fun parse(item: JsonObject, index: Int, format: SimpleDateFormat) = Newspaper().apply {
        // cid is required: a title without it throws and fails the whole load; other missing
        // fields become null, 0 or false.
        cid = item.get("cid").asString
        title = item.get("title")?.asString
        date = item.get("date")?.asString?.let { format.parse(it) }
        rate = item.get("rate")?.asInt ?: 0
        country = item.get("country")?.asString
        language = item.get("language")?.asString
        isFavorite = item.get("favorite")?.asBoolean ?: false
        // order is the position in the titles array, so the third title gets 2.
        order = index
        service = this@Catalog.service
    }
}
