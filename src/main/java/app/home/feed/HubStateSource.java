/*
 * Exposes hub state as mutable live data, so holders can both observe and post it.
 */
package app.home.feed;

import androidx.lifecycle.MutableLiveData;

import app.home.state.HubState;

public interface HubStateSource {
    MutableLiveData<HubState> getState();
}
