/*
 * Exposes the channel rows as observable resource states for a lifecycle owner to watch, plus a
 * call that starts loading again.
 */
package app.oem.channels.viewmodel

import androidx.lifecycle.LiveData
import app.oem.channels.model.ChannelItem
import app.services.reachability.Resource

/** What the channels dialog reads from its view model: the list state, and a reload after failure. */
interface ChannelsViewModel {
    val channels: LiveData<Resource<List<ChannelItem<*>>>>

    fun refresh()
}
