/*
 * Reacts to each channels resource by pushing its rows into the fragment's list and its status
 * into the loading view. Either view is skipped while it is absent.
 */
package app.oem.channels.view

import androidx.lifecycle.Observer
import app.oem.channels.model.ChannelItem
import app.services.reachability.Resource
import app.ui.status.LoadingStatusHelper

/** Shows each state of the channels list: the rows, and the loading, error or empty status. */
class ChannelsObserver(private val fragment: OemChannelsFragment) : Observer<Resource<List<ChannelItem<*>>>> {

    override fun onChanged(resource: Resource<List<ChannelItem<*>>>) {
        // The list's adapter is reused when it is already a ChannelsAdapter; otherwise one is
        // created and attached on the first update.
        fragment.recyclerView?.let { list ->
            val adapter = list.adapter as? ChannelsAdapter ?: ChannelsAdapter().also { list.adapter = it }
            // A resource without data, such as one that is loading or has failed, clears the rows.
            adapter.submitList(resource.data ?: emptyList())
        }
        fragment.loadingStatusView?.let {
            LoadingStatusHelper.show(resource, it, null, null)
        }
    }
}
