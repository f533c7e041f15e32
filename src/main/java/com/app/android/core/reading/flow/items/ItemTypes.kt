/*
 * Names the three row kinds that ArticlesViewCallbacks.onItemTypeHeld receives.
 */
package com.app.android.core.reading.flow.items

/** The kinds of rows that open more of themselves when tapped. */
object ItemTypes {
    enum class Type { BrowsePublications, Interests, Articles }
}
