/*
 * Lays suggestions out vertically, one inflated TextView each. setSuggestions rebuilds all the
 * rows, and the listener can be set at any time to receive the clicked suggestion.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.catalog.model.SearchSuggestion
import com.freerange360.mpp.ThisIsLondon.R

/** The list of search suggestions: recent and suggested texts, with "clear history" and "see all". */
class SearchSuggestionsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun interface ClickedListener {
        fun onSuggestionClicked(suggestion: SearchSuggestion)
    }

    private var listener: ClickedListener? = null

    init {
        orientation = VERTICAL
    }

    fun setClickedListener(listener: ClickedListener?) {
        this.listener = listener
    }

    fun setSuggestions(suggestions: List<SearchSuggestion>) {
        // Removing every child first means each call shows exactly the given list; an empty list
        // leaves the view empty.
        removeAllViews()
        for (suggestion in suggestions) {
            val row = LayoutInflater.from(context).inflate(R.layout.search_suggestion_item, this, false) as TextView
            // A NamedItem shows its own name, the two fixed items show their strings, and any
            // other kind shows the search_more string.
            row.text = when (suggestion) {
                is SearchSuggestion.NamedItem -> suggestion.name
                SearchSuggestion.ClearHistoryItem -> context.getString(R.string.search_clear_history)
                SearchSuggestion.SeeAllItem -> context.getString(R.string.search_see_all)
                else -> context.getString(R.string.search_more)
            }
            // The listener is read at click time, so changing or clearing it later also applies to
            // rows already built.
            row.setOnClickListener { listener?.onSuggestionClicked(suggestion) }
            addView(row)
        }
    }
}
