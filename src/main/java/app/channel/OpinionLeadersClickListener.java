/*
 * Opens the opinion-leaders user list on click: the host UserListsHolder shows it under the
 * opinion_leaders title, keyed by the host item's subject key and source, with the JSON array's
 * length as the count and "leaders" as the list type.
 */
package app.channel;

import android.view.View;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

import com.freerange360.mpp.ThisIsLondon.R;
import com.google.gson.JsonArray;

public class OpinionLeadersClickListener implements View.OnClickListener {

    public final UserListsHolder host;
    public final NativeFlowListener listener;
    public final JsonArray leaders;

    public OpinionLeadersClickListener(UserListsHolder host,
            NativeFlowListener listener, JsonArray leaders) {
        this.host = host;
        this.listener = listener;
        this.leaders = leaders;
    }

    @Override
    public void onClick(View v) {
        host.showUserList(v.getContext(),
                R.string.opinion_leaders,
                host.item.subject.key,
                listener,
                host.item.source,
                leaders.size(),
                "leaders");
    }
}
