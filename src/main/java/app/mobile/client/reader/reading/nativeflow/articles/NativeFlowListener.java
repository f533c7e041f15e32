package app.mobile.client.reader.reading.nativeflow.articles;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.reader.articles.collections.CollectionList;

/**
 * What the screen showing a native-flow list does for its items.
 */
public interface NativeFlowListener {

    /** Opens the collection, one of the given collections of a profile. */
    void openCollection(Service service, CollectionList collections, Collection collection);

    /** Opens a list of a profile's users: "following" or "followers". */
    void openUserList(Service service, String profileId, String listName);
}
