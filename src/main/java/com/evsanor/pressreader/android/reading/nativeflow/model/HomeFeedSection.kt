/*
 * Names a home-feed section by type and id. The secondary constructor builds the interest case
 * from an interest alone.
 */
package com.evsanor.pressreader.android.reading.nativeflow.model

import app.services.feed.FeedInterest

/** A section of the home feed to open: its type (6 an interest) and id, and the interest it is for. */
class HomeFeedSection(val type: Int, val id: String, val interest: FeedInterest?) {

    /**
     * The interest's value becomes the section id.
     */
    constructor(interest: FeedInterest) : this(INTEREST, interest.value, interest)

    companion object {
        const val INTEREST = 6
    }
}
