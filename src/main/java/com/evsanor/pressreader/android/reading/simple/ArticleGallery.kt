/*
 * Shows the given image full screen, on black and without a title bar, in a dialog whose image
 * view closes it on a tap; a null image leaves the screen black.
 */
package com.evsanor.pressreader.android.reading.simple

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

/** An article's image over the whole screen; a tap closes it. */
class ArticleGallery(context: Context, image: Drawable?) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    init {
        setContentView(ImageView(context).apply {
            setImageDrawable(image)
            setOnClickListener { dismiss() }
        })
    }
}
