package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout

/** One article in full, with its source's profile and tools. */
open class ArticleDetailsView(context: Context) : FrameLayout(context) {

    companion object {
        /** What stands in for an image until it loads. */
        @JvmField
        val PLACEHOLDER = ColorDrawable(Color.LTGRAY)
    }
}
