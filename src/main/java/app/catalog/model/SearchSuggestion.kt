/*
 * Models the kinds of rows a search suggestion list can show: action rows that carry no data, and
 * named rows for trending terms, history entries and story suggestions. Each named kind compares
 * and hashes by name alone, and only against its own kind, so a history entry and a trending entry
 * with the same text stay distinct.
 */
package app.catalog.model

import com.google.gson.JsonObject

sealed class SearchSuggestion {
    open class EmptyItem : SearchSuggestion()
    open class NamedItem(open val name: String) : SearchSuggestion()
    /**
     * These action rows are singletons, so identity is enough to tell them apart.
     */
    object MoreItem : EmptyItem()
    object SeeAllItem : EmptyItem()
    object ClearHistoryItem : EmptyItem()
    class TrendingItem(override val name: String) : NamedItem(name) {

        /**
         * Takes the trending term from the JSON object's name member, read as a string.
         */
        constructor(jsonData: JsonObject) : this(jsonData["name"].asString)

        override fun toString(): String {
            return "TrendingItem(name=$name)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is TrendingItem && name == other.name) return true
            return false
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
    }

    class HistoryItem(override val name: String) : NamedItem(name) {

        override fun toString(): String {
            return "HistoryItem(name=$name)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is HistoryItem && name == other.name) return true
            return false
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
    }

    class StorySuggestionItem(override val name: String) : NamedItem(name) {

        override fun toString(): String {
            return "StorySuggestionItem(name=$name)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other is StorySuggestionItem && name == other.name) return true
            return false
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
    }
}
