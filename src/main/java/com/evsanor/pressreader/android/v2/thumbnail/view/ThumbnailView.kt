/*
 * Inflates the thumbnail layout into itself and fills its date text from a library item;
 * subclasses may extend bind and recycle, and recycle does nothing here.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.reader.android.main.ui.library.model.ItemModel
import com.freerange360.mpp.ThisIsLondon.R
import java.text.DateFormat

/**
 * A publication as a thumbnail with its issue date under it.
 */
open class ThumbnailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_thumbnail, this)
    }

    open fun bind(model: ItemModel) {
        notifyItemChanged(model)
    }

    open fun recycle() {
    }

    /** Shows the model's current state again. */
    fun notifyItemChanged(model: ItemModel) {
        // The date is formatted in the device's default locale at medium length. A null issue date
        // clears the text instead of leaving the previous item's date.
        findViewById<TextView>(R.id.date).text = model.issueDate?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) }
    }
}
