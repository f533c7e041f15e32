package app.home.feed;

import androidx.lifecycle.MutableLiveData;

import com.reader.client.android.publications.state.HubState;

public interface HubStateSource {
    MutableLiveData<HubState> getState();
}
