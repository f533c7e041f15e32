/*
 * Carries one collection event in three final fields set by the constructor: a numeric kind, the
 * collection it concerns, and an untyped payload whose meaning follows the kind.
 */
package app.mobile.client.reader.reading.nativeflow.events;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

/**
 * Something happened to a collection; type says what (6: the user opened it).
 */
public class CollectionEvent {
    public final int type;
    public final Collection collection;
    public final Object data;

    public CollectionEvent(int type, Collection collection, Object data) {
        this.type = type;
        this.collection = collection;
        this.data = data;
    }
}
