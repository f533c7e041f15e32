/*
 * item is null only for Loader; a Publication always wraps the HubItem.Newspaper it was given.
 */
package com.evsanor.pressreader.android.publications.model

/**
 * One row of a list of publications: a title, or the row that shows more are loading.
 */
sealed class HubItemView<T>(val item: T?) {

    class Publication(newspaper: HubItem.Newspaper) : HubItemView<HubItem.Newspaper>(newspaper)

    class Loader : HubItemView<Unit>(null)
}
