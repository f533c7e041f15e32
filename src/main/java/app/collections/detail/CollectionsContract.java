/*
 * Declares what a collections detail screen exposes: the current collection and its cid, a
 * subscription check, a refresh trigger, and live Resource streams of collections, profile id and
 * subscription.
 */
package app.collections.detail;

import androidx.lifecycle.LiveData;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.reader.articles.collections.CollectionList;
import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

public interface CollectionsContract {
    Collection getCollection();

    String getCid();

    boolean hasSubscription();

    void refresh();

    LiveData<Resource<CollectionList>> observeCollections();

    LiveData<Resource<String>> observeProfileId();

    LiveData<Resource<Newspaper>> observeSubscription();
}
