/*
 * Holds a fixed text and type; data starts as an empty JSONObject that callers fill with filters.
 */
package app.search

import org.json.JSONObject

/**
 * What an article search looks for: its text and kind ("Articles"), with the optional filters
 * (author, languages, countries, start, stop, date, hideSimilar) in data.
 */
class SearchQuery(val text: String, val type: String) {
    @JvmField
    val data = JSONObject()
}
