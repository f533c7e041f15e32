package com.evsanor.pressreader.android.publications.model

/**
 * Whether a title is among the user's favourites, with the title it names; [pending] while a
 * change of it is being saved.
 */
data class FavoriteStatus(val isFavorite: Boolean, val title: String, val pending: Boolean)
