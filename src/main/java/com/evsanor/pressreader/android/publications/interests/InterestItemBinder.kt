/*
 * Inflates and fills the row for one interest. Images arrive through the listener, and while the
 * listener is null rows get no image and taps do nothing.
 */
package com.evsanor.pressreader.android.publications.interests

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.services.search.interests.Interest
import com.freerange360.mpp.ThisIsLondon.R

/** Makes and fills the row of one interest: its name and its picture; a tap goes to listener. */
class InterestItemBinder {

    var listener: Listener? = null

    interface Listener {
        fun onInterestClick(interest: Interest)

        fun loadImage(url: String, size: Int, callback: (Bitmap) -> Unit)
    }

    fun createView(parent: ViewGroup): View = LayoutInflater.from(parent.context).inflate(R.layout.interest_item, parent, false)

    fun bind(view: View, interest: Interest) {
        view.findViewById<TextView>(R.id.interest_name).text = interest.name
        val image = view.findViewById<ImageView>(R.id.interest_image)
        // Cleared first so that a reused row does not keep the previous interest's picture while a
        // new one loads or when this interest has none.
        image.setImageDrawable(null)
        interest.imageUrl?.let { url ->
            listener?.loadImage(url, view.resources.getDimensionPixelSize(R.dimen.interest_image_size)) { image.setImageBitmap(it) }
        }
        // The listener is read at tap time, so setting it after bind still takes effect.
        view.setOnClickListener { listener?.onInterestClick(interest) }
    }
}
