/*
 * Holds an item that names a subject by key together with the service it belongs to, and passes
 * requests to open that subject's user lists to the screen's NativeFlowListener. showUserList
 * hands the service, key and kind straight on, so the listener does the opening itself.
 */
package app.channel;

import android.content.Context;

import com.evsanor.pressreader.android.core.Service;

import app.mobile.client.reader.reading.nativeflow.articles.NativeFlowListener;

/**
 * Holds an item whose subject has lists of users (its opinion leaders), and opens them.
 */
public class UserListsHolder {
    public Item item;

    /** The subject of the lists and the service it comes from. */
    public static class Item {
        public Subject subject;
        public Service source;
    }

    public static class Subject {
        public String key;
    }

    /** Opens the subject's list of that kind (the key names the subject) through the screen's listener. */
    public void showUserList(Context context, int titleId, String key, NativeFlowListener listener, Service source, int count, String kind) {
        listener.openUserList(source, key, kind);
    }
}
