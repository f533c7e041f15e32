/*
 * Handles the catalog result for a set of requested cids. It keeps only newspapers whose cid is in
 * that list, stores the outcome as the loader's newspapers, then passes that stored value to
 * onResult. Storing before reporting keeps the callback and the loader's state in agreement.
 */
package app.catalog.load;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.services.reachability.Resource;
import app.catalog.model.Newspaper;

import java.util.ArrayList;
import java.util.List;

public final class FilterNewspapersLambda extends Lambda implements Function1 {
    public final CidsLoadedConsumer consumer;
    public final List cids;

    public FilterNewspapersLambda(CidsLoadedConsumer cidsLoadedConsumer, List cids) {
        super(1);
        this.consumer = cidsLoadedConsumer;
        this.cids = cids;
    }

    @Override
    public Object invoke(Object obj) {
        List list;
        Resource resource = (Resource) obj;
        Intrinsics.checkNotNullParameter(resource, "it");
        Iterable iterable = (List) resource.data();
        if (iterable != null) {
            ArrayList arrayList = new ArrayList<>();
            for (Object item : iterable) {
                Newspaper newspaper = (Newspaper) item;
                // Kept items stay in catalog order, not cid order. contains scans the list, so for
                // example 200 newspapers and 10 cids take up to 2000 comparisons.
                if (cids.contains(newspaper.cid)) {
                    arrayList.add(item);
                }
            }
            list = arrayList;
        } else {
            list = null;
        }
        // A missing list passes the load's error on (any other state becomes an Error with an empty
        // message), while an empty filtered list is still a Success.
        consumer.owner.setNewspapers(list == null ? (resource instanceof Resource.Error ? resource : new Resource.Error<>("", false, null, false, 12)) : new Resource.Success<>(list, false, 2));
        CidsLoadedConsumer cidsLoadedConsumer = this.consumer;
        cidsLoadedConsumer.onResult.invoke(cidsLoadedConsumer.owner.newspapers);
        return Unit.INSTANCE;
    }
}
