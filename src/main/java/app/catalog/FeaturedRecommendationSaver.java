/*
 * Saves a recommended-content response as the featured flags of one service's titles, then returns
 * the response unchanged in a Single. It collects each publication's cid in response order. It
 * then clears the featured flag and order number on the service's rows in "newspapers". Next, it
 * sets flag 1 and order numbers 1, 2, 3 and so on for each cid, all inside one transaction. A
 * FeaturedChangedEvent is posted only when that block finishes without an exception.
 */
package app.catalog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.FeaturedContent;
import com.evsanor.pressreader.android.publications.model.FeaturedContentRecommendedResponse;

import app.events.EventBus;
import app.di.graph.ServiceLocator;
import app.services.reachability.events.FeaturedChangedEvent;

import java.util.ArrayList;
import java.util.Iterator;

public final class FeaturedRecommendationSaver<T, R> implements io.reactivex.functions.Function {
    public final Service service;

    public FeaturedRecommendationSaver(Service service) {
        this.service = service;
    }

    @Override
    public final Object apply(Object obj) {
        FeaturedContentRecommendedResponse featuredContentRecommendedResponse = (FeaturedContentRecommendedResponse) obj;
        // Items may be null. In that case only the reset runs and every title of the service ends
        // up unfeatured.
        Iterable items = featuredContentRecommendedResponse.getItems();
        ArrayList list;
        if (items != null) {
            list = new ArrayList();
            for (FeaturedContent.FeaturedContentPublication publication : (Iterable<FeaturedContent.FeaturedContentPublication>) items) {
                // The order of this list sets the stored order numbers, so the first item gets
                // order 1.
                list.add(publication.getData().getCid());
            }
        } else {
            list = null;
        }
        Service service = this.service;
        // With no writable database nothing is written and no event is posted, but the response is
        // still returned.
        SQLiteDatabase writableDatabase = ServiceLocator.getInstance().databaseHelper.getWritableDatabase();
        boolean updated = false;
        if (writableDatabase != null) {
            update: {
                try {
                    // Reset all featured flags of the service, then mark the recommended titles in order
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("title_is_featured", Integer.valueOf(0));
                    contentValues.put("featured_order_num", Integer.valueOf(0));
                    // The reset and the per-cid updates commit together or not at all.
                    writableDatabase.beginTransaction();
                    writableDatabase.update("newspapers", contentValues, "service_id=?", new String[]{String.valueOf(service.id)});
                    if (list != null) {
                        // The same ContentValues is reused, so the flag stays 1 for every
                        // following update and only the order number changes from row to row.
                        contentValues.put("title_is_featured", Integer.valueOf(1));
                        Iterator iterator = list.iterator();
                        int order = 1;
                        while (iterator.hasNext()) {
                            String cid = (String) iterator.next();
                            // For cids [a, b, c] the rows get 1, 2 and 3. A cid with no matching
                            // row updates nothing but still uses up its number. A cid listed twice
                            // keeps the later number.
                            contentValues.put("featured_order_num", Integer.valueOf(order));
                            writableDatabase.update("newspapers", contentValues, "cid=? AND service_id=?",
                                    new String[]{cid, String.valueOf(service.id)});
                            order++;
                        }
                    }
                    // Without this mark, endTransaction discards every update made above.
                    writableDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Leaving the labeled block skips setting updated, so a write that throws
                    // posts no event, while the finally still ends the transaction.
                    break update;
                } finally {
                    writableDatabase.endTransaction();
                }
                updated = true;
            }
        }
        if (updated) {
            EventBus eventBus = EventBus.INSTANCE;
            FeaturedChangedEvent featuredChangedEvent = new FeaturedChangedEvent();
            eventBus.events.onNext(featuredChangedEvent);
        }
        // The response is returned unchanged whether or not the write succeeded.
        return io.reactivex.Single.just(featuredContentRecommendedResponse);
    }
}
