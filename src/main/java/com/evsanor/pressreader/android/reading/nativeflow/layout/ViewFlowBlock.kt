/*
 * Wraps a block with the number of grid columns it spans, 1 unless set.
 */
package com.evsanor.pressreader.android.reading.nativeflow.layout

import app.reader.articles.model.ItemIdProvider

/** A row of an article list as laid out: what it shows and how many grid columns it spans. */
class ViewFlowBlock(val view: ItemIdProvider) {
    var span = 1

    fun setColumnSpan(span: Int) {
        this.span = span
    }
}
