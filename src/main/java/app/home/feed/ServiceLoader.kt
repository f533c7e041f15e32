/*
 * HomeFragment starts the load with refresh, shows isLoading as its progress view and restarts the
 * hub on each Reset.
 */
package app.home.feed

import androidx.lifecycle.LiveData

/**
 * Loads the catalog of the active service: the loading flag while it updates, and a one-shot
 * Reset event when the screens showing the catalog should start over.
 */
interface ServiceLoader {
    val isLoading: LiveData<Boolean>
    val data: LiveData<Event>

    fun refresh()

    sealed class Event {
        class Reset : Event()
    }
}
