/*
 * Toggles a newspaper's favorite flag when its icon is tapped, swaps the icon to match the new
 * state, and posts a favorites LibraryEvent on the shared EventBus so other subscribers can react
 * to the change.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows

import android.view.View
import android.widget.ImageView
import app.events.EventBus
import app.catalog.model.Newspaper
import app.services.reachability.events.LibraryEvent
import com.freerange360.mpp.ThisIsLondon.R

class FavoriteClickListener (private val view: ImageView,
                             private val content: Newspaper) : View.OnClickListener
{
    override fun onClick(v: View?) {
        // set new favorite state
        content.isFavorite = !content.isFavorite
        view.setImageResource(if (content.isFavorite) R.drawable.ic_favorite_white else R.drawable.ic_favorite_empty_white)

        // Publish a favorites change event
        EventBus.instance.bus.post(
            LibraryEvent(
                LibraryEvent.Type.Favorites
            )
        )
    }
}
