package com.evsanor.pressreader.android.publications.model

/**
 * An entry of the publications hub.
 */
sealed class HubItem {

    /** A title, or one issue of it, with what its row shows besides the title. */
    class Newspaper @JvmOverloads constructor(
        val newspaper: app.catalog.model.Newspaper,
        val displayServiceIcon: Boolean = false,
        val displayDate: Boolean = false,
        val displayBookmark: Boolean = false
    ) : HubItem()
}
