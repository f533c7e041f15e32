/*
 * Adapts a Glide bitmap load to a plain callback: the target asks Glide for the given width and
 * height, passes each ready bitmap to the callback and ignores load clearing.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BitmapCallbackTarget(
    private val callback: (Bitmap) -> Unit,
    size: Int,
    width: Int,
    height: Int
) : CustomTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        callback(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
