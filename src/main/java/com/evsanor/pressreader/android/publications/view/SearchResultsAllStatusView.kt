/*
 * Inflates the status layout into itself and exposes its spinner, message and retry button. Every
 * access looks the view up again with findViewById rather than caching it.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.freerange360.mpp.ThisIsLondon.R

/** The state of a search over its results: a spinner while it runs, the error with a retry button. */
class SearchResultsAllStatusView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.search_results_status_view, this)
    }

    val progress: ProgressBar
        get() = findViewById(R.id.search_status_progress)

    val message: TextView
        get() = findViewById(R.id.search_status_message)

    fun getButton(): Button = findViewById(R.id.search_status_retry)
}
